/*
 * Medal entry that works as a MEDAL_MODEL database row and as a Gson object. @Column fields are
 * stored, while @Transient fields are kept out of the table but still exposed. The medalModelId
 * field is reached through getModelId and setModelId, not through accessors named after the field.
 * lastLevelMedalModel can chain to another medal in memory, and compareTo sorts by id in
 * descending order.
 */
package com.soltelor.milemex.model.user;

import com.google.gson.annotations.Expose;
import com.milemex.db.annotation.Column;
import com.milemex.db.annotation.Id;
import com.milemex.db.annotation.NoAutoIncrement;
import com.milemex.db.annotation.Table;
import com.milemex.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "MEDAL_MODEL")
public class MedalModel implements Serializable, Comparable<MedalModel> {
    @Id(column = "MODEL_ID")
    @NoAutoIncrement
    @Expose private int medalModelId;

    @Column(column = "MEDAL_NAME") @Expose private String medalName;

    @Column(column = "MEDAL_LEVEL") @Expose private String medalLevel;

    @Column(column = "MEDAL_IMAGE") @Expose private String medalImage;

    @Column(column = "MEDAL_DESC") @Expose private String medalDesc;

    @Column(column = "MEDAL_TAG") @Expose private String medalTag;

    @Column(column = "MEDAL_SHADOW_IMAGE") @Expose private String medalShadowImage;

    @Transient @Expose private int memberMedalIdExt;
    @Transient @Expose private long memberIdExt;
    @Transient @Expose private int memberMedalModelIdExt;
    @Transient @Expose private long addTime;
    @Transient @Expose private float paceExt;

    /**
     * Nested medal that is exposed but not stored, so a chain of these exists only in memory or
     * JSON.
     */
    @Transient @Expose private MedalModel lastLevelMedalModel;
    
    /**
     * Unlike the other extra fields, note is both exposed and stored as the NOTE column.
     */
    @Expose @Column(column = "NOTE") private String note;
    @Expose private int upperLimit;

    /**
     * Reads medalModelId; the accessor name differs from the field name.
     */
    public int getModelId() {
        return medalModelId;
    }

    public void setModelId(int modelId) {
        this.medalModelId = modelId;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalLevel() {
        return medalLevel;
    }

    public void setMedalLevel(String medalLevel) {
        this.medalLevel = medalLevel;
    }

    public String getMedalImage() {
        return medalImage;
    }

    public void setMedalImage(String medalImage) {
        this.medalImage = medalImage;
    }

    public String getMedalDesc() {
        return medalDesc;
    }

    public void setMedalDesc(String medalDesc) {
        this.medalDesc = medalDesc;
    }

    public String getMedalTag() {
        return medalTag;
    }

    public void setMedalTag(String medalTag) {
        this.medalTag = medalTag;
    }
    
    public String getMedalShadowImage() {
		return medalShadowImage;
	}

	public void setMedalShadowImage(String medalShadowImage) {
		this.medalShadowImage = medalShadowImage;
	}

	public int getMemberMedalIdExt() {
        return memberMedalIdExt;
    }

    public void setMemberMedalIdExt(int memberMedalIdExt) {
        this.memberMedalIdExt = memberMedalIdExt;
    }

    public long getMemberIdExt() {
        return memberIdExt;
    }

    public void setMemberIdExt(long memberIdExt) {
        this.memberIdExt = memberIdExt;
    }

    public int getMemberMedalModelIdExt() {
        return memberMedalModelIdExt;
    }

    public void setMemberMedalModelIdExt(int memberMedalModelIdExt) {
        this.memberMedalModelIdExt = memberMedalModelIdExt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public float getPaceExt() {
        return paceExt;
    }

    public void setPaceExt(float paceExt) {
        this.paceExt = paceExt;
    }

	public MedalModel getLastLevelMedalModel() {
		return lastLevelMedalModel;
	}

	public void setLastLevelMedalModel(MedalModel lastLevelMedalModel) {
		this.lastLevelMedalModel = lastLevelMedalModel;
	}

	public int getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(int upperLimit) {
		this.upperLimit = upperLimit;
	}

	@Override
	public int compareTo(MedalModel another) {
		// Descending by medalModelId: ids 7 and 3 give -1, so 7 sorts first. Equal ids compare as
		// 0 whatever the other fields hold.
		return medalModelId > another.medalModelId ? -1 : (medalModelId < another.medalModelId ? 1 : 0);
	}

    
}
