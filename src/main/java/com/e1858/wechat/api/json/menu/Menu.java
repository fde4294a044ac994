/*
 * Serves as both request and reply: Gson omits null fields, so a Menu built with setButton alone
 * is written without a menu key, while a read reply leaves button null and fills menu.
 */
package com.e1858.wechat.api.json.menu;

import com.e1858.wechat.api.json.JsonResponse;

import java.util.List;

/**
 * 自定义菜单: sent as {"button":[...]}; a get answers {"menu":{"button":[...]}}, read through getMenu.
 */
public class Menu extends JsonResponse {

	private List<Button> button;

	private Menu menu;

	/**
	 * A click button uses key, a view button url, and a parent only name and sub_button, as menu()
	 * in ApiStubTest builds.
	 */
	public static class Button {

		private String type;

		private String name;

		private String key;

		private String url;

		private List<Button> sub_button;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public List<Button> getSub_button() {
			return sub_button;
		}

		public void setSub_button(List<Button> sub_button) {
			this.sub_button = sub_button;
		}
	}

	public List<Button> getButton() {
		return button;
	}

	public void setButton(List<Button> button) {
		this.button = button;
	}

	public Menu getMenu() {
		return menu;
	}
}
