/*
 * Checks browser URLs from ApiOauth and ApiQRcode without any request.
 */
package com.e1858.wechat.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The URLs that are built for the user's browser, with no request made.
 */
public class ApiUrlTest {

	@Test
	public void codeUrlSnsapiBaseEncodesItsParametersInOrder() {
		// URLEncoder rules: :, /, ?, = and & in the redirect URI are percent-encoded, and the
		// space in state becomes +.
		String url = ApiOauth.codeUrl_snsapi_base("wx123", "http://example.com/cb?a=1&b=2", "s t");

		assertEquals("https://open.weixin.qq.com/connect/oauth2/authorize?appid=wx123"
				+ "&redirect_uri=http%3A%2F%2Fexample.com%2Fcb%3Fa%3D1%26b%3D2&response_type=code&scope=snsapi_base&state=s+t"
				+ "#wechat_redirect", url);
	}

	@Test
	public void showEncodesTheTicket() {
		// +, / and = in the ticket become %2B, %2F and %3D.
		assertEquals("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=gQH4%2Bab%2F%3D%3D", ApiQRcode.show("gQH4+ab/=="));
	}
}
