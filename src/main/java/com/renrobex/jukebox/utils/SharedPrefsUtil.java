/*
 * Reads and writes boolean, int and string settings in one private preferences file named by NAME.
 * Each put commits before returning.
 */
package com.renrobex.jukebox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统一管理应用的本地设置（SharedPreferences）.
 */
public class SharedPrefsUtil {
	private static final String NAME = "renrobex_jukebox";

	/**
	 * Every helper goes through here, so all keys share one file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns defValue when the key is absent. A stored value of another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBooleanValue(Context context, String key, boolean value) {
		// commit writes to storage synchronously on the calling thread, and its success result is
		// dropped.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putIntValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getStringValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putStringValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * A missing key is a no-op.
	 */
	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
