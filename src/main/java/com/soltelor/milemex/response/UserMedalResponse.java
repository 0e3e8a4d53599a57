/*
 * Holds a member's profile, medal list and total count from a response, and copies the medals into
 * a local database. saveMedalToDb walks memberMedalList and writes each medal by its model id,
 * saving it when no row exists and updating it otherwise. For each medal whose paceExt is exactly
 * 1.0, it also records model id to member medal id in unLockMedalModelIds. That JSONObject carries
 * no @Expose annotation and starts empty, so only saveMedalToDb or its setter fill it.
 */
package com.soltelor.milemex.response;

import android.util.Log;

import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.model.user.User;
import com.google.gson.annotations.Expose;
import com.milemex.db.exception.DbException;
import com.milemex.db.util.DbUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户勋章信息实体类
 */
public class UserMedalResponse extends BaseResponse {

    @Expose
    private User memberInfo;

    @Expose
    private List<MedalModel> memberMedalList;
    //获得的勋章拼接modelIds
    private JSONObject unLockMedalModelIds = new JSONObject ();

    @Expose
    private int totalSize;

    public User getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(User memberInfo) {
        this.memberInfo = memberInfo;
    }

    public List<MedalModel> getMemberMedalList() {
        return memberMedalList;
    }

    public void setMemberMedalList(List<MedalModel> memberMedalList) {
        this.memberMedalList = memberMedalList;
    }

    public JSONObject getUnLockMedalModelIds() {
        return unLockMedalModelIds;
    }

    public void setUnLockMedalModelIds(JSONObject unLockMedalModelIds) {
        this.unLockMedalModelIds = unLockMedalModelIds;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Does nothing when the list is null. A failed put or database call is logged and the loop
     * moves on to the next medal, so one bad row never stops the rest.
     */
    public void saveMedalToDb(DbUtils dbUtils) {
        if (null == memberMedalList) {
            return;
        }
        for (MedalModel model : memberMedalList) {
            // This is an exact float comparison, so a pace of 0.9999f is not recorded. Medals are
            // still stored whatever their pace.
            if (model.getPaceExt() == 1.0f) {
                try {
                    // Keys are model ids as strings. If the list holds the same model id twice,
                    // the later medal's member medal id replaces the earlier one.
                    unLockMedalModelIds.put(String.valueOf(model.getModelId()), model.getMemberMedalIdExt());
                } catch (JSONException e) {
                    Log.d(UserMedalResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
                }
            }
            try {
                // The lookup key is the model id, so the same id always maps to one row, which
                // save creates or update rewrites.
                MedalModel medal = dbUtils.findById(MedalModel.class, model.getModelId());
                if (null == medal) {
                    dbUtils.save(model);
                } else {
                    dbUtils.update(model);
                }
            } catch (DbException e) {
                Log.d(UserMedalResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
            }
        }
    }
}
