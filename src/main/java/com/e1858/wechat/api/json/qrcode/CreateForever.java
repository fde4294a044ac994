/*
 * Permanent QR code body, written by Gson as
 * {"action_name":"QR_LIMIT_SCENE","action_info":{"scene":{"scene_id":..}}}; CreateTemp passes
 * another action name.
 */
package com.e1858.wechat.api.json.qrcode;

/**
 * 创建永久二维码
 */
public class CreateForever {

	private String action_name;

	private ActionInfo action_info = new ActionInfo();

	private static class ActionInfo {

		private Scene scene = new Scene();
	}

	private static class Scene {

		private long scene_id;
	}

	public CreateForever() {
		this("QR_LIMIT_SCENE");
	}

	CreateForever(String action_name) {
		this.action_name = action_name;
	}

	/**
	 * Until this is called scene_id stays 0.
	 */
	public void setScene_id(long scene_id) {
		action_info.scene.scene_id = scene_id;
	}
}
