/*
 * Stores the cookie and referer strings in the private preferences file torvivex. Each save
 * commits synchronously on the calling thread, and each read returns an empty string when nothing
 * was saved.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 保存Cookie和Referer
 */
public class SharedPreUtil {

	private static final String PREF_NAME = "torvivex";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveCookie(Context context, String cookie) {
		getPref(context).edit().putString("cookie", cookie).commit();
	}

	public static String getCookie(Context context) {
		return getPref(context).getString("cookie", "");
	}

	public static void saveReferer(Context context, String referer) {
		getPref(context).edit().putString("referer", referer).commit();
	}

	public static String getReferer(Context context) {
		return getPref(context).getString("referer", "");
	}
}
