/*
 * Creates temporary or permanent parameterized QR codes and builds the URL that shows one. Both
 * creation methods fill a request object with the scene id, plus a lifetime for the temporary
 * kind, then POST its JSON to the same create endpoint and parse the reply into a Ticket. show
 * then turns a ticket into an image URL without making any network call.
 */
package com.e1858.wechat.api;

import com.e1858.wechat.api.json.qrcode.CreateForever;
import com.e1858.wechat.api.json.qrcode.CreateTemp;
import com.e1858.wechat.api.json.qrcode.Ticket;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 生成带参数的二维码
 * QR code creation plus building the image URL.
 */
public class ApiQRcode {

	/**
	 * Optional; it stays null, and logging stays silent, until setLogger is called.
	 */
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiQRcode.logger = logger;
	}

	/**
	 * 创建临时二维码
	 * 
	 * @param access_token
	 * @param expire_seconds 该二维码有效时间，以秒为单位
	 * @param scene_id 二维码参数
	 * @return Ticket
	 */
	public static Ticket creatTemp(String access_token, long expire_seconds, long scene_id) {
		loggerInfo("ApiQRcode creatTemp");

		CreateTemp create = new CreateTemp();
		// expire_seconds is in seconds, e.g. 1800 for a code that lasts half an hour; no range is
		// checked here.
		create.setExpire_seconds(expire_seconds);
		create.setScene_id(scene_id);

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/qrcode/create", urlParams);
		String data = JsonUtil.toJson(create);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, Ticket.class);
	}

	/**
	 * 创建永久二维码
	 * 
	 * @param access_token
	 * @param scene_id 二维码参数
	 * @return Ticket
	 */
	public static Ticket creatForever(String access_token, long scene_id) {
		loggerInfo("ApiQRcode creatForever");

		// No lifetime is set for the permanent kind; apart from that, the request matches
		// creatTemp.
		CreateForever create = new CreateForever();
		create.setScene_id(scene_id);

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/qrcode/create", urlParams);
		String data = JsonUtil.toJson(create);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, Ticket.class);
	}

	/**
	 * 显示二维码
	 * 
	 * @param ticket
	 * @return URL
	 */
	public static String show(Ticket ticket) {
		// Only the ticket string is read from the Ticket; a null Ticket throws
		// NullPointerException.
		return show(ticket.getTicket());
	}

	/**
	 * 显示二维码
	 * 
	 * @param ticket
	 * @return URL
	 */
	public static String show(String ticket) {
		loggerInfo("ApiQRcode show");

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("ticket", ticket);
		// Only builds the URL on the mp.weixin.qq.com host; nothing is fetched here, so whoever
		// receives the URL loads the image.
		String url = HttpUtil.initUrlParams("https://mp.weixin.qq.com/cgi-bin/showqrcode", urlParams);

		loggerInfo("url:".concat(url));

		return url;
	}
}
