package com.e1858.wechat.util;

import com.google.gson.Gson;

/**
 * JSON mapping of the request and response types; null fields are not written.
 */
public class JsonUtil {

	/**
	 * Default Gson maps fields by name; one instance is shared by all callers.
	 */
	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
