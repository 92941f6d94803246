/*
 * Helpers for HTTP requests. One builds a User-Agent string from the Android release, the device
 * model and the package name. The other turns a string map into form name-value pairs.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.os.Build;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 通用工具
 */
public class CommonUtil {

	/** 默认的User-Agent */
	public static String _getDefaultUserAgent(Context context) {
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
				+ context.getPackageName();
	}

	/** post参数 */
	public static List<NameValuePair> constructPostParams(HashMap<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Pairs follow the HashMap's iteration order, not the order the entries were put in.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}
}
