/*
 * Stores and reads values in one private preferences file. The typed accessor is chosen from the
 * runtime class of the value being written, or of the default passed on read. A value written as
 * an Integer therefore has to be read back with an Integer default.
 */
package com.milemex.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，值的类型由传入的值或默认值决定
 */
public class SPUtils {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type, null included, is stored as its string form, so null is saved as the
			// text "null".
			editor.putString(key, String.valueOf(value));
		}
		// apply writes in the background and reports no failure, while reads through the same
		// preferences see the new value at once.
		editor.apply();
	}

	/**
	 * @return 存的值，没有时返回 defaultObject
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Defaults of other types are read as strings; a null default returns null when the key is
		// absent.
		return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
	}
}
