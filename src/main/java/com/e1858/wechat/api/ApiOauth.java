package com.e1858.wechat.api;

import com.e1858.wechat.api.json.oauth.Access_Token;
import com.e1858.wechat.api.json.oauth.UserInfo;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Web-page OAuth flow: builds the authorize URL, exchanges a code for a token, refreshes it and
 * reads user info.
 */
public class ApiOauth {
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiOauth.logger = logger;
	}

	/**
	 * 获取Code的URL
	 * 
	 * @param appid
	 * @param redirect_uri
	 * @param scope
	 * @param state
	 * @return URL
	 */
	public static String codeUrl(String appid, String redirect_uri, String scope, String state) {
		loggerInfo("ApiOauth codeUrl");

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", appid);
		params.put("redirect_uri", redirect_uri);
		params.put("response_type", "code");
		params.put("scope", scope);
		params.put("state", state);
		// the authorize page checks the parameters' order; the fragment is appended after the query
		// so it stays at the very end.
		String url = HttpUtil.initUrlParams("https://open.weixin.qq.com/connect/oauth2/authorize",
				params).concat("#wechat_redirect");

		loggerInfo("url:".concat(url));

		return url;
	}

	/**
	 * 获取静默授权的URL
	 * 
	 * @param appid
	 * @param redirect_uri
	 * @param state
	 * @return URL
	 */
	public static String codeUrl_snsapi_base(String appid, String redirect_uri, String state) {
		// The snsapi_base scope is the silent authorization without a consent prompt.
		return codeUrl(appid, redirect_uri, "snsapi_base", state);
	}

	/**
	 * 获取非静默授权的URL
	 * 
	 * @param appid
	 * @param redirect_uri
	 * @param state
	 * @return URL
	 */
	public static String codeUrl_snsapi_userinfo(String appid, String redirect_uri, String state) {
		// The snsapi_userinfo scope asks the user for consent so profile data can be read.
		return codeUrl(appid, redirect_uri, "snsapi_userinfo", state);
	}

	/**
	 * 通过Code获取网页授权Access Token
	 * 
	 * @param appid
	 * @param secret
	 * @param code
	 * @return Access_Token
	 */
	public static Access_Token access_token(String appid, String secret, String code) {
		loggerInfo("ApiOauth access_token");

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("secret", secret);
		params.put("code", code);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code",
				params);

		// the app secret is masked before the URL is logged
		loggerInfo("url:".concat(secret == null || secret.isEmpty() ? url : url.replace(secret, "***")));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		// This parses into the oauth Access_Token type, distinct from the base Access_Token used
		// elsewhere.
		return JsonUtil.fromJson(json, Access_Token.class);
	}

	/**
	 * 通过RefreshToken获取新的Access Token
	 * 
	 * @param appid
	 * @param refresh_token
	 * @return Access_Token
	 */
	public static Access_Token refresh_token(String appid, String refresh_token) {
		loggerInfo("ApiOauth refresh_token");

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("refresh_token", refresh_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/sns/oauth2/refresh_token?grant_type=refresh_token",
				params);

		loggerInfo("url:".concat(url));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, Access_Token.class);
	}

	/**
	 * 拉取用户信息
	 * 
	 * @param access_token
	 * @param openid
	 * @return UserInfo
	 */
	public static UserInfo userInfo(String access_token, String openid) {
		loggerInfo("ApiOauth userInfo");

		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("openid", openid);

		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/sns/userinfo", params);

		loggerInfo("url:".concat(url));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, UserInfo.class);
	}

	/**
	 * 拉取用户信息
	 * 
	 * @param appid
	 * @param secret
	 * @param code
	 * @param openid
	 * @return UserInfo
	 */
	public static UserInfo userInfo(String appid, String secret, String code, String openid) {
		// Spends the code on a fresh exchange each call; an error response leaves the token null
		// and the request then goes out without a valid token.
		return userInfo(access_token(appid, secret, code).getAccess_token(), openid);
	}
}
