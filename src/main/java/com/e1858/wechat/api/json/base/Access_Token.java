/*
 * Token reply read by Gson: access_token and its lifetime in seconds; an error reply leaves
 * access_token null.
 */
package com.e1858.wechat.api.json.base;

import com.e1858.wechat.api.json.JsonResponse;

/**
 * access_token返回
 */
public class Access_Token extends JsonResponse {

	private String access_token;

	private int expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public int getExpires_in() {
		return expires_in;
	}
}
