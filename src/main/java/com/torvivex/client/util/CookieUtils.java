/*
 * Cookie string helpers for the saved "name=value;" format.
 */
package com.torvivex.client.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: Cookie处理, 保存的格式为 "name=value;name2=value2;"
 */
public class CookieUtils {

	/** Set-Cookie的值只取name=value部分 */
	public static String subCookie(String setCookie) {
		int end = setCookie.indexOf(';');
		// "sid=9; Path=/" gives "sid=9;". A value with no semicolon is trimmed whole and gets one
		// appended.
		return (end < 0 ? setCookie : setCookie.substring(0, end)).trim() + ";";
	}

	/** 同名的Cookie只保留最后一个 */
	public static String filterCookie(String cookie) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String entry : cookie.split(";")) {
			entry = entry.trim();
			int eq = entry.indexOf('=');
			// Entries with no name before '=' are dropped. The LinkedHashMap keeps each name at
			// its first position with its last value, so "a=1;b=2;a=3;" gives "a=3;b=2;".
			if (eq > 0) {
				map.put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
		}
		return sb.toString();
	}
}
