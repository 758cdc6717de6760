/*
 * Reads and writes the user's saved login details in the private preferences file named parking,
 * under the key constants above. Every write uses commit, which writes to disk before returning.
 * It blocks the calling thread, but the value is stored once commit returns.
 */
package com.evvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类注释 (保存在本地的用户信息)
 */
public class SharePerenceUtil {
	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String NICKNAME = "nickName";
	/** True while the user is logged in; the stored key keeps its name. */
	public static final String ISLOGIN = "isQuit";
	public static final String ISAUTOLOGIN = "isAutoLogin";
	public static final String ISGETPASSWORD = "isGetPassword";
	private SharedPreferences preferences;

	public SharePerenceUtil(Context context) {
		preferences = context.getSharedPreferences("parking", Context.MODE_PRIVATE);
	}

	public void setPerenecs(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setPerenecs(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * "-1" when the key is missing, the marker the callers test for.
	 */
	public String getPerenceString(String key) {
		// A stored value of "-1" cannot be told apart from a missing key.
		return preferences.getString(key, "-1");
	}

	public String getPerenceString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getPerenceBoolean(String key) {
		// A missing boolean reads as false, so a fresh install counts as logged out, with auto
		// login off.
		return preferences.getBoolean(key, false);
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
