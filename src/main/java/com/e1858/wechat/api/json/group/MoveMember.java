/*
 * Body {"openid":..,"to_groupid":..} that moves one follower into the group of that id.
 */
package com.e1858.wechat.api.json.group;

/**
 * 移动用户分组
 */
public class MoveMember {

	private String openid;

	private long to_groupid;

	public MoveMember(String openid, long to_groupid) {
		this.openid = openid;
		this.to_groupid = to_groupid;
	}
}
