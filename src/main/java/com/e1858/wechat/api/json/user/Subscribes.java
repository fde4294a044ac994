/*
 * One page of followers: total counts all of them, count this page, data.openid lists this page's
 * ids, and next_openid is the last of them in StubServer's replies.
 */
package com.e1858.wechat.api.json.user;

import com.e1858.wechat.api.json.JsonResponse;

import java.util.List;

/**
 * 关注用户列表
 */
public class Subscribes extends JsonResponse {

	private int total;

	private int count;

	private Data data;

	private String next_openid;

	public static class Data {

		private List<String> openid;

		public List<String> getOpenid() {
			return openid;
		}
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public Data getData() {
		return data;
	}

	public String getNext_openid() {
		return next_openid;
	}
}
