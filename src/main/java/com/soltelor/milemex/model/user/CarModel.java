/*
 * Car entry that serves both as a database row and as a JSON object. @Column fields map to
 * CAR_MODEL columns, and @Transient fields are excluded from that mapping but most of them are
 * still exposed to Gson. Image fields hold path strings, and paired getters return just the part
 * after the last '/'. Sorting runs in descending order of memberCarIdExt, and lastLevelCarModel
 * can chain to another CarModel.
 */
package com.soltelor.milemex.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.milemex.db.annotation.Column;
import com.milemex.db.annotation.Id;
import com.milemex.db.annotation.NoAutoIncrement;
import com.milemex.db.annotation.Table;
import com.milemex.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "CAR_MODEL")
public class CarModel implements Serializable, Comparable<CarModel> {
    @Id(column = "CAR_MODEL_ID")
    @NoAutoIncrement
    @Expose private int carModelId;
    @Transient @Expose private long memberIdExt;

    /**
     * Starts as the string "2" until a value is set.
     */
    @Transient @Expose private String isUsingExt = "2";
    /**
     * Public as well as having getter and setter, so callers can write it either way.
     */
    @Expose @Transient public int memberCarModelIdExt;

    @Column(column = "CAR_NAME")
    @Expose private String carName;

    @Transient @Expose private String carLicencePlate;
    @Transient @Expose private String fuelEconomy;

    @Column(column = "CAR_IMAGE") @Expose private String carImage;
    @Column(column = "CAR_SHADOW_IMAGE") @Expose private String carShadowImage;

    @Column(column = "CAR_TAG") @Expose private String carTag;

    @Expose @Transient private float paceExt;
    
    @Expose @Transient private long addTime;

    /**
     * Public field starting at 0; compareTo orders cars by this value only.
     */
    @Transient @Expose public int memberCarIdExt = 0;

    @Transient private int listPosition = -1;

    /**
     * Nested CarModel that is exposed but not stored, so a chain of these only exists in memory or
     * JSON.
     */
    @Transient @Expose private CarModel lastLevelCarModel;
    
    /**
     * These nine text fields are both stored as columns and exposed.
     */
    @Column(column = "CAR_DESC") @Expose private String carDesc;
    @Column(column = "FORWARD_IMAGE1") @Expose private String carForwardImage1;
    @Column(column = "FORWARD_IMAGE2") @Expose private String carForwardImage2;
    @Column(column = "FORWARD_IMAGE3") @Expose private String carForwardImage3;
    @Column(column = "FORWARD_IMAGE4") @Expose private String carForwardImage4;
    @Column(column = "RETREAT_IMAGE1") @Expose private String carRetreatImage1;
    @Column(column = "RETREAT_IMAGE2") @Expose private String carRetreatImage2;
    @Column(column = "RETREAT_IMAGE3") @Expose private String carRetreatImage3;
    @Column(column = "RETREAT_IMAGE4") @Expose private String carRetreatImage4;
    
    public int getMemberCarIdExt() {
        return memberCarIdExt;
    }

    public void setMemberCarIdExt(int memberCarIdExt) {
        this.memberCarIdExt = memberCarIdExt;
    }

    public long getMemberIdExt() {
        return memberIdExt;
    }

    public void setMemberIdExt(long memberIdExt) {
        this.memberIdExt = memberIdExt;
    }

    public int getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(int carModelId) {
        this.carModelId = carModelId;
    }

    public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarLicencePlate() {
        return carLicencePlate;
    }

    public void setCarLicencePlate(String carLicencePlate) {
        this.carLicencePlate = carLicencePlate;
    }

    public String getFuelEconomy() {
        return fuelEconomy;
    }

    public void setFuelEconomy(String fuelEconomy) {
        this.fuelEconomy = fuelEconomy;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getCarShadowImage() {
        return carShadowImage;
    }

    public void setCarShadowImage(String carShadowImage) {
        this.carShadowImage = carShadowImage;
    }

    public String getCarTag() {
        return carTag;
    }

    public void setCarTag(String carTag) {
        this.carTag = carTag;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public String getIsUsingExt() {
        return isUsingExt;
    }

    public void setIsUsingExt(String isUsingExt) {
        this.isUsingExt = isUsingExt;
    }

    public int getMemberCarModelIdExt() {
        return memberCarModelIdExt;
    }

    public void setMemberCarModelIdExt(int memberCarModelIdExt) {
        this.memberCarModelIdExt = memberCarModelIdExt;
    }

    public float getPaceExt() {
        return paceExt;
    }

    public void setPaceExt(float paceExt) {
        this.paceExt = paceExt;
    }

	public String getCarDesc() {
		return carDesc;
	}

	public void setCarDesc(String carDesc) {
		this.carDesc = carDesc;
	}

	public String getCarForwardImage1() {
		return carForwardImage1;
	}
	
	/**
	 * Returns the text after the last '/'. "img/car/red.png" gives "red.png". A value with no '/'
	 * gives lastIndexOf -1, plus 1 is 0, so the whole string comes back. Null or empty gives null.
	 */
	public String getCarForwardImageName1() {
		return !TextUtils.isEmpty(carForwardImage1) ? carForwardImage1.substring(carForwardImage1.lastIndexOf("/")+1) : null;
	}

	public void setCarForwardImage1(String carForwardImage1) {
		this.carForwardImage1 = carForwardImage1;
	}

	public String getCarForwardImage2() {
		return carForwardImage2;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carForwardImage2.
	 */
	public String getCarForwardImageName2() {
		return !TextUtils.isEmpty(carForwardImage2) ? carForwardImage2.substring(carForwardImage2.lastIndexOf("/")+1) : null;
	}

	public void setCarForwardImage2(String carForwardImage2) {
		this.carForwardImage2 = carForwardImage2;
	}

	public String getCarForwardImage3() {
		return carForwardImage3;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carForwardImage3.
	 */
	public String getCarForwardImageName3() {
		return !TextUtils.isEmpty(carForwardImage3) ? carForwardImage3.substring(carForwardImage3.lastIndexOf("/")+1) : null;
	}

	public void setCarForwardImage3(String carForwardImage3) {
		this.carForwardImage3 = carForwardImage3;
	}

	public String getCarForwardImage4() {
		return carForwardImage4;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carForwardImage4.
	 */
	public String getCarForwardImageName4() {
		return !TextUtils.isEmpty(carForwardImage4) ? carForwardImage4.substring(carForwardImage4.lastIndexOf("/")+1) : null;
	}

	public void setCarForwardImage4(String carForwardImage4) {
		this.carForwardImage4 = carForwardImage4;
	}

	public String getCarRetreatImage1() {
		return carRetreatImage1;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carRetreatImage1.
	 */
	public String getCarRetreatImageName1() {
		return !TextUtils.isEmpty(carRetreatImage1) ? carRetreatImage1.substring(carRetreatImage1.lastIndexOf("/")+1) : null;
	}

	public void setCarRetreatImage1(String carRetreatImage1) {
		this.carRetreatImage1 = carRetreatImage1;
	}

	public String getCarRetreatImage2() {
		return carRetreatImage2;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carRetreatImage2.
	 */
	public String getCarRetreatImageName2() {
		return !TextUtils.isEmpty(carRetreatImage2) ? carRetreatImage2.substring(carRetreatImage2.lastIndexOf("/")+1) : null;
	}

	public void setCarRetreatImage2(String carRetreatImage2) {
		this.carRetreatImage2 = carRetreatImage2;
	}

	public String getCarRetreatImage3() {
		return carRetreatImage3;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carRetreatImage3.
	 */
	public String getCarRetreatImageName3() {
		return !TextUtils.isEmpty(carRetreatImage3) ? carRetreatImage3.substring(carRetreatImage3.lastIndexOf("/")+1) : null;
	}

	public void setCarRetreatImage3(String carRetreatImage3) {
		this.carRetreatImage3 = carRetreatImage3;
	}

	public String getCarRetreatImage4() {
		return carRetreatImage4;
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carRetreatImage4.
	 */
	public String getCarRetreatImageName4() {
		return !TextUtils.isEmpty(carRetreatImage4) ? carRetreatImage4.substring(carRetreatImage4.lastIndexOf("/")+1) : null;
	}

	public void setCarRetreatImage4(String carRetreatImage4) {
		this.carRetreatImage4 = carRetreatImage4;
	}

	@Override
	public int compareTo(CarModel another) {
		// Descending order: memberCarIdExt 5 against 2 returns -1, so 5 sorts first. Two cars with
		// the same memberCarIdExt compare as 0 even when their carModelId differs.
		return memberCarIdExt > another.memberCarIdExt ? -1 : (memberCarIdExt < another.memberCarIdExt ? 1: 0);
	}

	public CarModel getLastLevelCarModel() {
		return lastLevelCarModel;
	}

	public void setLastLevelCarModel(CarModel lastLevelCarModel) {
		this.lastLevelCarModel = lastLevelCarModel;
	}

   
}
