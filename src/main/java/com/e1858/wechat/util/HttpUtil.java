package com.e1858.wechat.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * URL building and the HTTP requests of the Api classes; an I/O failure is thrown as
 * UncheckedIOException.
 */
public class HttpUtil {

	/**
	 * When this system property is set, its value takes the place of API_URL in each requested URL.
	 */
	public static final String API_URL_PROPERTY = "wechat.api.url";

	public static final String API_URL = "https://api.weixin.qq.com";

	/**
	 * 拼接URL参数
	 * 
	 * @param url
	 * @param params values are URL-encoded; a null value is left out
	 * @return URL
	 */
	public static String initUrlParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// Joins with & when the URL already has a query, e.g. a?x=1 plus y=2 gives a?x=1&y=2.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() == null) {
				continue;
			}
			try {
				// URLEncoder gives form encoding, so a space becomes + and / becomes %2F.
				sb.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			separator = '&';
		}
		return sb.toString();
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 * @return response body
	 */
	public static String get(String url) {
		return request("GET", url, null);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 * @param data JSON body
	 * @return response body
	 */
	public static String post(String url, String data) {
		return request("POST", url, data);
	}

	private static String request(String method, String url, String data) {
		// Read on every request, so setting or clearing the property takes effect at once.
		String apiUrl = System.getProperty(API_URL_PROPERTY);
		if (apiUrl != null && url.startsWith(API_URL)) {
			url = apiUrl.concat(url.substring(API_URL.length()));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (data != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(data.getBytes(StandardCharsets.UTF_8));
				}
			}
			// HttpURLConnection throws IOException here for status 400 and up, so such replies
			// surface as UncheckedIOException.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				// Decoded as UTF-8 whatever the response header says.
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
