/*
 * Gson writes it as {"group":{"name":..}}; no id is sent.
 */
package com.e1858.wechat.api.json.group;

/**
 * 创建分组
 */
public class CreateGroup {

	private Group group = new Group();

	private static class Group {

		private String name;
	}

	public CreateGroup(String name) {
		group.name = name;
	}
}
