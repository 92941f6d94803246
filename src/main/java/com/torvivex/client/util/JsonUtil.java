/*
 * Parses JSON into the given class with a new Gson. Malformed or mismatched input gives null
 * instead of an exception.
 */
package com.torvivex.client.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * @Description: JSON解析
 */
public class JsonUtil {

	/** JSON转为对象, 格式错误时返回null */
	public static <T> T parseJson2Object(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
