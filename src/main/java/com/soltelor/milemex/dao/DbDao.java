/*
 * Persists and removes the User record through the DbUtils store. Both methods act only when the
 * user's flag is nonzero, and they log a DbException instead of throwing it.
 */
package com.soltelor.milemex.dao;

import android.util.Log;

import com.soltelor.milemex.model.user.User;
import com.milemex.db.exception.DbException;
import com.milemex.db.sqlite.WhereBuilder;
import com.milemex.db.util.DbUtils;

public class DbDao {
	public static void saveOrUpDateUser(DbUtils db,User user){
		if(user.getFlag() != 0){
			try {
				db.deleteAll(User.class);
				User mUser = db.findById(User.class, user.getMemberId());
				if(mUser == null){
					db.save(user);
				}else{
					db.saveOrUpdate(user);
				}
				
			} catch (DbException e) {
				Log.e(DbDao.class.getSimpleName(), "saveOrUpDateUser"+e.toString());
			}
		}
	}
	
	public static void deleteUser(DbUtils db,User user) {
		if(user != null && user.getFlag() != 0){
			try {
				// Deletes only the rows whose MEMBER_ID column equals the user's member id, boxed
				// as a Long for the where clause.
				db.delete(User.class,WhereBuilder.b("MEMBER_ID", "=", Long.valueOf(user.getMemberId())));
			} catch (DbException e) {
				Log.e(DbDao.class.getSimpleName(), "saveOrUpDateUser"+e.toString());
			}
		}
	}
	
}
