package com.e1858.wechat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The URLs that are built for the user's browser, with no request made.
 */
public class ApiUrlTest {

	@Test
	public void codeUrlSnsapiBaseEncodesItsParameters() {
		String url = ApiOauth.codeUrl_snsapi_base("wx123", "http://example.com/cb?a=1&b=2", "s t");

		assertTrue(url.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?response_type=code&"));
		assertTrue(url.contains("&appid=wx123"));
		assertTrue(url.contains("&redirect_uri=http%3A%2F%2Fexample.com%2Fcb%3Fa%3D1%26b%3D2"));
		assertTrue(url.contains("&scope=snsapi_base"));
		assertTrue(url.contains("&state=s+t"));
		assertTrue(url.endsWith("#wechat_redirect"));
	}

	@Test
	public void showEncodesTheTicket() {
		assertEquals("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=gQH4%2Bab%2F%3D%3D", ApiQRcode.show("gQH4+ab/=="));
	}
}
