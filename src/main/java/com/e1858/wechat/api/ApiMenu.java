/*
 * Reads, deletes and creates the custom menu. get and delete are plain GETs carrying only the
 * token, parsed into Menu and JsonResponse respectively, while create posts the serialized Menu
 * and parses the reply as JsonResponse. Each has an Access_Token overload that just unwraps the
 * token string, and logging goes through an optional static logger.
 */
package com.e1858.wechat.api;

import com.e1858.wechat.api.json.JsonResponse;
import com.e1858.wechat.api.json.base.Access_Token;
import com.e1858.wechat.api.json.menu.Menu;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 自定义菜单
 */
public class ApiMenu {

	/**
	 * Null until setLogger is called; until then loggerInfo does nothing.
	 */
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiMenu.logger = logger;
	}

	/**
	 * 获取菜单
	 * 
	 * @param access_token
	 * @return Menu
	 */
	public static Menu get(String access_token) {
		loggerInfo("ApiMenu get");
		Map<String, String> params = new HashMap<String, String>();

		params.put("access_token", access_token);

		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/menu/get", params);

		loggerInfo("url:".concat(url));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		// The reply is parsed into the same Menu class that create serializes for its request
		// body.
		return JsonUtil.fromJson(json, Menu.class);
	}

	/**
	 * 获取菜单
	 * 
	 * @param access_Token
	 * @return Menu
	 */
	public static Menu get(Access_Token access_Token) {
		return get(access_Token.getAccess_token());
	}

	/**
	 * 删除菜单
	 * 
	 * @param access_token
	 * @return JsonResponse
	 */
	public static JsonResponse delete(String access_token) {
		loggerInfo("ApiMenu delete");
		Map<String, String> params = new HashMap<String, String>();

		params.put("access_token", access_token);

		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/menu/delete", params);

		loggerInfo("url:".concat(url));

		// Deletion uses GET, not POST: nothing is sent but the token in the query string.
		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 删除菜单
	 * 
	 * @param access_Token
	 * @return JsonResponse
	 */
	public static JsonResponse delete(Access_Token access_Token) {
		return delete(access_Token.getAccess_token());
	}

	/**
	 * 创建菜单
	 * 
	 * @param access_token
	 * @param menu
	 * @return JsonResponse
	 */
	public static JsonResponse create(String access_token, Menu menu) {
		loggerInfo("ApiMenu create");
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);

		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/menu/create", params);
		// The whole menu object is serialized into the body; the token travels in the URL, not in
		// the JSON.
		String data = JsonUtil.toJson(menu);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 创建菜单
	 * 
	 * @param access_Token
	 * @param menu
	 * @return JsonResponse
	 */
	public static JsonResponse create(Access_Token access_Token, Menu menu) {
		// Only the token string is read from access_Token; nothing else it carries is used.
		return create(access_Token.getAccess_token(), menu);
	}
}
