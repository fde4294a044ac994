package com.e1858.wechat.api.json.oauth;

/**
 * 网页授权access_token返回: the base token plus refresh_token, openid and scope.
 */
public class Access_Token extends com.e1858.wechat.api.json.base.Access_Token {

	private String refresh_token;

	private String openid;

	/**
	 * snsapi_base or snsapi_userinfo; only the latter lets the user info be read.
	 */
	private String scope;

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getScope() {
		return scope;
	}
}
