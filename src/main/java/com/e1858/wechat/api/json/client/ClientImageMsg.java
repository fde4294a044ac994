/*
 * Image message body; Gson writes it as {"touser":..,"msgtype":"image","image":{"media_id":..}},
 * the shape ApiStubTest expects StubServer to receive.
 */
package com.e1858.wechat.api.json.client;

/**
 * 客服图片消息
 */
public class ClientImageMsg {

	private String touser;

	private String msgtype = "image";

	private Image image = new Image();

	private static class Image {

		private String media_id;
	}

	public ClientImageMsg(String touser, String media_id) {
		this.touser = touser;
		image.media_id = media_id;
	}
}
