/*
 * Holds the user's car models and user record. Through saveCarToDb it upserts each car into the
 * local database, marks the car flagged in use as the user's selected model, and records the ids
 * of cars with pace 1 in unLockCarModelIds. That map starts empty and is filled only by
 * saveCarToDb, so read it after that call.
 */
package com.soltelor.milemex.response;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.User;
import com.google.gson.annotations.Expose;
import com.milemex.db.exception.DbException;
import com.milemex.db.util.DbUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户车型响应
 */
public class UserCarResponse extends BaseResponse implements Serializable {

	/**
	 * 车型集合
	 */
	@Expose
	private List<CarModel> memberCarList;
	
	/**
	 * 用户对象
	 */
	@Expose
	private User memberInfo;
	
	/**
	 * Not exposed. The setter can replace this map, after which saveCarToDb adds to the new one.
	 */
	private JSONObject unLockCarModelIds = new JSONObject();

	public List<CarModel> getMemberCarList() {
		return memberCarList;
	}

	public void setMemberCarList(List<CarModel> memberCarList) {
		this.memberCarList = memberCarList;
	}

	public User getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(User memberInfo) {
		this.memberInfo = memberInfo;
	}

	public JSONObject getUnLockCarModelIds() {
		return unLockCarModelIds;
	}

	public void setUnLockCarModelIds(JSONObject unLockCarModelIds) {
		this.unLockCarModelIds = unLockCarModelIds;
	}
	
	public void saveCarToDb(DbUtils db){
		if(memberCarList != null) {
			for(CarModel car : memberCarList){
				// 如果服务器返回的当前车辆车型不为空，且等于1，则设置当前车辆为服务器返回的车辆车型
				if(!TextUtils.isEmpty(car.getIsUsingExt()) && car.getIsUsingExt().equals("1")){
					// memberInfo must be non-null whenever a car is flagged "1". With several
					// flagged cars, the last one in list order wins.
					memberInfo.setSelect_car_model_id(car.getCarModelId());
				}
				// Only cars whose pace equals 1 are recorded. For example, a car with id 7 and
				// pace 1 adds key "7", while pace 0.5 adds nothing.
				if(car.getPaceExt() == 1f){
					try {
						unLockCarModelIds.put(String.valueOf(car.getCarModelId()), String.valueOf(car.getPaceExt()));
					} catch (JSONException e) {
						Log.d(UserCarResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
					}
				}

				try {
					 CarModel tmp = db.findById(CarModel.class, car.getCarModelId());
					 if(tmp != null){
						db.update(car);
					 }else{
						db.save(car);
					 }
				} catch (DbException e) {
					Log.d(UserCarResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
				}
			}
		}
	}
}
