/*
 * Reads follower data: one user's profile by openid, or a list of followers starting from
 * next_openid. Both calls are GETs with the token and one id in the query string, parsed into
 * UserInfo or Subscribes. Each has an Access_Token overload that unwraps the token string.
 */
package com.e1858.wechat.api;

import com.e1858.wechat.api.json.base.Access_Token;
import com.e1858.wechat.api.json.user.Subscribes;
import com.e1858.wechat.api.json.user.UserInfo;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户管理
 */
public class ApiUser {

	/**
	 * Null by default; setLogger turns logging on for every call in this class.
	 */
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiUser.logger = logger;
	}

	/**
	 * 获取关注用户的信息
	 * 
	 * @param access_token
	 * @param openid
	 * @return UserInfo
	 */
	public static UserInfo info(String access_token, String openid) {
		loggerInfo("ApiUser info");
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("openid", openid);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/user/info", params);

		loggerInfo("url:".concat(url));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, UserInfo.class);
	}

	/**
	 * 获取关注用户的信息
	 * 
	 * @param access_Token
	 * @param openid
	 * @return UserInfo
	 */
	public static UserInfo info(Access_Token access_Token, String openid) {
		return info(access_Token.getAccess_token(), openid);
	}

	/**
	 * 获取关注用户列表
	 * 
	 * @param access_token
	 * @param next_openid 第一个拉取的OPENID
	 * @return Subscribes
	 */
	public static Subscribes subscribes(String access_token, String next_openid) {
		loggerInfo("ApiUser subscribes");
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		// next_openid is added to the map unchanged, null included; its parameter doc marks it as
		// the OPENID where the pull starts.
		params.put("next_openid", next_openid);

		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/user/get", params);

		loggerInfo("url:".concat(url));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, Subscribes.class);
	}

	/**
	 * 获取关注用户列表
	 * 
	 * @param access_Token
	 * @param next_openid 第一个拉取的OPENID
	 * @return Subscribes
	 */
	public static Subscribes subscribes(Access_Token access_Token, String next_openid) {
		// Unwraps only the token string and delegates, so the request is identical to the
		// String-token call.
		return subscribes(access_Token.getAccess_token(), next_openid);
	}
}
