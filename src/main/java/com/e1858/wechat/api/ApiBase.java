/*
 * Fetches the account-wide access token with a GET that carries the app id and secret as query
 * parameters, and parses the JSON reply into Access_Token. Logging is optional and goes through a
 * static logger that stays null, and so silent, until setLogger is called.
 */
package com.e1858.wechat.api;

import com.e1858.wechat.api.json.base.Access_Token;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ApiBase {

	/**
	 * Shared by every call in this class; while null, loggerInfo drops each message without error.
	 */
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiBase.logger = logger;
	}

	/**
	 * 获取Access_token
	 * 
	 * @param appid
	 * @param secret
	 * @return Access_token
	 */
	public static Access_Token access_Token(String appid, String secret) {
		loggerInfo("ApiBase access_Token");
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("appid", appid);
		urlParams.put("secret", secret);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential",
				urlParams);
		String json = HttpUtil.get(url);

		// the app secret is masked before the URL is logged
		loggerInfo("url:".concat(secret == null || secret.isEmpty() ? url : url.replace(secret, "***")));
		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, Access_Token.class);
	}
}
