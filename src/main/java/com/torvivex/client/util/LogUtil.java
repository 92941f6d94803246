/*
 * Writes error-level messages to the Android log under the given tag.
 */
package com.torvivex.client.util;

import android.util.Log;

/**
 * @Description: 日志输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
