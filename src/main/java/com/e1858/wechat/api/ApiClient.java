/*
 * Sends customer-service messages through the custom-send endpoint. Each sendText or sendImage
 * overload either takes a ready message object or builds one from the recipient and the content or
 * media id, and may unwrap an Access_Token into its token string, until the call reaches one of
 * the two String-token methods. Those put the token in the query string, serialize the message to
 * JSON, POST it, and parse the reply as a JsonResponse. An optional static logger records the URL,
 * request body and reply.
 */
package com.e1858.wechat.api;

import com.e1858.wechat.api.json.JsonResponse;
import com.e1858.wechat.api.json.base.Access_Token;
import com.e1858.wechat.api.json.client.ClientImageMsg;
import com.e1858.wechat.api.json.client.ClientTextMsg;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ApiClient {

	/**
	 * Null until setLogger is called; being static, one setting applies to every caller of this
	 * class.
	 */
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiClient.logger = logger;
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_token
	 * @param textMsg
	 * @return JsonResponse
	 */
	public static JsonResponse sendText(String access_token, ClientTextMsg textMsg) {
		// Does the actual request; every other sendText overload ends up here, directly or through
		// another overload.
		loggerInfo("ApiClient sendText");

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/message/custom/send", urlParams);

		String data = JsonUtil.toJson(textMsg);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_Token
	 * @param textMsg
	 * @return JsonResponse
	 */
	public static JsonResponse sendText(Access_Token access_Token, ClientTextMsg textMsg) {
		// Only the token string is read from the Access_Token; a null access_Token throws
		// NullPointerException here.
		return sendText(access_Token.getAccess_token(), textMsg);
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_Token
	 * @param toUser
	 * @param content
	 * @return JsonResponse
	 */
	public static JsonResponse sendText(Access_Token access_Token, String toUser, String content) {
		return sendText(access_Token, new ClientTextMsg(toUser, content));
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_token
	 * @param toUser
	 * @param content
	 * @return JsonResponse
	 */
	public static JsonResponse sendText(String access_token, String toUser, String content) {
		return sendText(access_token, new ClientTextMsg(toUser, content));
	}

	/**
	 * 发送客服消息
	 * 
	 * @param access_token
	 * @param imageMsg
	 * @return JsonResponse
	 */
	public static JsonResponse sendImage(String access_token, ClientImageMsg imageMsg) {
		// Same flow as sendText, and the endpoint URL is identical, so only the JSON body, a
		// serialized ClientImageMsg, differs between the two.
		loggerInfo("ApiClient sendImage");

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/message/custom/send", urlParams);

		String data = JsonUtil.toJson(imageMsg);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_Token
	 * @param imageMsg
	 * @return JsonResponse
	 */
	public static JsonResponse sendImage(Access_Token access_Token, ClientImageMsg imageMsg) {
		return sendImage(access_Token.getAccess_token(), imageMsg);
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_token
	 * @param toUser
	 * @param media_id
	 * @return JsonResponse
	 */
	public static JsonResponse sendImage(String access_token, String toUser, String media_id) {
		return sendImage(access_token, new ClientImageMsg(toUser, media_id));
	}

	/**
	 * 发送客服信息
	 * 
	 * @param access_Token
	 * @param toUser
	 * @param media_id
	 * @return JsonResponse
	 */
	public static JsonResponse sendImage(Access_Token access_Token, String toUser, String media_id) {
		// Goes through the Access_Token overload that takes a ClientImageMsg, which then unwraps
		// the token and calls the String-token sendImage.
		return sendImage(access_Token, new ClientImageMsg(toUser, media_id));
	}
}
