/*
 * Rename body {"group":{"id":..,"name":..}}; the id selects the group and is kept, as groupRename
 * checks.
 */
package com.e1858.wechat.api.json.group;

/**
 * 修改分组名
 */
public class UpdateGroup {

	private Group group = new Group();

	private static class Group {

		private long id;

		private String name;
	}

	public UpdateGroup(long id, String name) {
		group.id = id;
		group.name = name;
	}
}
