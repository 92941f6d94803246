/*
 * True for null or zero-length strings; whitespace-only text counts as non-empty.
 */
package com.torvivex.client.util;

/**
 * @Description: 字符串工具
 */
public class TextUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
