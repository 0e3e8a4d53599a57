/*
 * Creates a random UUID once, stores it in its own preferences file and returns the stored value
 * on every later call.
 */
package com.milemex.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 通用工具
 */
public class Tools {

	/**
	 * 本机的唯一标识：第一次调用时生成并保存，以后不变
	 */
	public static synchronized String getUUID(Context context) {
		// The method is synchronized, so two first calls on different threads cannot each generate
		// and store a different identifier.
		SharedPreferences sp = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
