/*
 * Follower profile filled by Gson; keys absent from a reply leave strings null and numbers 0, and
 * an error reply has only errcode and errmsg.
 */
package com.e1858.wechat.api.json.user;

import com.e1858.wechat.api.json.JsonResponse;

/**
 * 关注用户的信息
 */
public class UserInfo extends JsonResponse {

	/**
	 * An int flag, 1 for the followers ApiStubTest reads.
	 */
	private int subscribe;

	private String openid;

	private String nickname;

	private int sex;

	private String language;

	private String city;

	private String province;

	private String country;

	private String headimgurl;

	/**
	 * Unix time in seconds held as a long, e.g. 1382695000 for oStubFollower2.
	 */
	private long subscribe_time;

	public int getSubscribe() {
		return subscribe;
	}

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getLanguage() {
		return language;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public long getSubscribe_time() {
		return subscribe_time;
	}
}
