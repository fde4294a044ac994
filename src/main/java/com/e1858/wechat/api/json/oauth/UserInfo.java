/*
 * Profile from web authorization; unlike the follower profile in the user package it has privilege
 * but no subscribe, language or subscribe_time.
 */
package com.e1858.wechat.api.json.oauth;

import com.e1858.wechat.api.json.JsonResponse;

import java.util.List;

/**
 * 网页授权拉取的用户信息
 */
public class UserInfo extends JsonResponse {

	private String openid;

	private String nickname;

	private int sex;

	private String province;

	private String city;

	private String country;

	private String headimgurl;

	/**
	 * Stays null when the reply lacks the key; StubServer sends an empty array.
	 */
	private List<String> privilege;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public List<String> getPrivilege() {
		return privilege;
	}
}
