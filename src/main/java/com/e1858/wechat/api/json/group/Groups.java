/*
 * Reply listing groups, each with id, name and member count; Gson fills the private fields, so
 * there are getters only.
 */
package com.e1858.wechat.api.json.group;

import com.e1858.wechat.api.json.JsonResponse;

import java.util.List;

/**
 * 所有分组
 */
public class Groups extends JsonResponse {

	private List<Group> groups;

	public static class Group {

		private long id;

		private String name;

		private int count;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}
	}

	public List<Group> getGroups() {
		return groups;
	}
}
