/*
 * Text message body, nested like ClientImageMsg; Gson writes
 * {"touser":..,"msgtype":"text","text":{"content":..}}.
 */
package com.e1858.wechat.api.json.client;

/**
 * 客服文本消息
 */
public class ClientTextMsg {

	private String touser;

	private String msgtype = "text";

	private Text text = new Text();

	private static class Text {

		private String content;
	}

	public ClientTextMsg(String touser, String content) {
		this.touser = touser;
		text.content = content;
	}
}
