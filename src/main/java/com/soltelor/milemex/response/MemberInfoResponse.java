/*
 * Holds a member's cars, medals and user record, and copies the cars and medals into the local
 * database. saveCarToDb and saveMedalToDb each sort their list in place, upsert every entry by id,
 * and record unlocked ids in a JSONObject that the getters return. The two maps start empty and
 * are never cleared, so read them after the save calls and expect repeated calls to overwrite
 * keys. A database or JSON failure for one entry is logged, and the loop moves on to the next
 * entry.
 */
package com.soltelor.milemex.response;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.model.user.User;
import com.google.gson.annotations.Expose;
import com.milemex.db.exception.DbException;
import com.milemex.db.util.DbUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoResponse extends BaseResponse implements Serializable {

    /**
     * 车型集合
     */
    @Expose
    private List<CarModel> memberCarList;

    /**
     * 勋章集合
     */
    @Expose
    private List<MedalModel> memberMedalList;

    /**
     * 用户对象
     */
    @Expose
    private User memberInfo;

    /**
     * 解锁车型
     */
    private JSONObject unLockCarModelIds = new JSONObject();

    /**
     * 解锁勋章
     */
    private JSONObject unLockMedalModelIds = new JSONObject();

    public List<CarModel> getMemberCarList() {
        return memberCarList;
    }

    public void setMemberCarList(List<CarModel> memberCarList) {
        this.memberCarList = memberCarList;
    }

    public List<MedalModel> getMemberMedalList() {
        return memberMedalList;
    }

    public void setMemberMedalList(List<MedalModel> memberMedalList) {
        this.memberMedalList = memberMedalList;
    }

    public User getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(User memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Returns the live map, so it shows car entries only after saveCarToDb has run.
     */
    public JSONObject getUnLockCarModelIds() {
        return unLockCarModelIds;
    }

    public JSONObject getUnLockMedalModelIds() {
        return unLockMedalModelIds;
    }

    public void saveCarToDb(DbUtils db) {
        if (memberCarList != null) {
            // Sorts the caller-visible list itself by CarModel's natural order, so
            // getMemberCarList returns it reordered afterwards.
            Collections.sort(memberCarList); // 组内自然排序
            for (CarModel car : memberCarList) {
                // 如果服务器返回的当前车辆车型不为空，且等于1，则设置当前车辆为服务器返回的车辆车型
                if (!TextUtils.isEmpty(car.getIsUsingExt()) && car.getIsUsingExt().equals("1")) {
                    // memberInfo must be set before this call if any car is flagged "1". When
                    // several cars are flagged, the last one in sorted order wins.
                    memberInfo.setSelect_car_model_id(car.getCarModelId());
                }
                try {
                    // Every car is recorded here whatever its pace value, unlike UserCarResponse,
                    // which keeps only pace 1. A duplicate id overwrites the earlier entry.
                    unLockCarModelIds.put(String.valueOf(car.getCarModelId()), String.valueOf(car.getPaceExt()));
                } catch (JSONException e) {
                    Log.d(MemberInfoResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
                }

                try {
                    // Upserts by id: an existing row is updated, otherwise the car is inserted.
                    CarModel tmp = db.findById(CarModel.class, car.getCarModelId());
                    if (tmp != null) {
                        db.update(car);
                    } else {
                        db.save(car);
                    }
                } catch (DbException e) {
                    Log.d(MemberInfoResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
                }
            }
        }
    }

    public void saveMedalToDb(DbUtils db) {
        if (memberMedalList != null) {
            Collections.sort(memberMedalList); // 组内自然排序
            for (MedalModel medal : memberMedalList) {
                // Only medals with a positive member medal id count as unlocked. A medal with 0 is
                // still saved below but is left out of the map.
                if (medal.getMemberMedalIdExt() > 0) {
                    try {
                        unLockMedalModelIds.put(String.valueOf(medal.getModelId()), medal.getMemberMedalIdExt());
                    } catch (JSONException e) {
                        Log.d(MemberInfoResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
                    }
                }

                try {
                    MedalModel tmp = db.findById(MedalModel.class, medal.getModelId());
                    if (tmp == null) {
                        db.save(medal);
                    } else {
                        db.update(medal);
                    }
                } catch (DbException e) {
                    Log.d(MemberInfoResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
                }
            }
        }
    }
}
