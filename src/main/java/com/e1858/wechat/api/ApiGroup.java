/*
 * Manages follower groups: listing all groups, creating one, renaming one and moving a user into
 * another group. Listing is a GET whose JSON reply becomes Groups. The other three serialize a
 * request object (CreateGroup, UpdateGroup or MoveMember) to JSON, POST it and return the reply as
 * JsonResponse. Convenience overloads accept an Access_Token instead of the raw token string, or
 * the bare fields instead of the request object, and all of them funnel into the String-token
 * version that makes the HTTP call.
 */
package com.e1858.wechat.api;

import com.e1858.wechat.api.json.JsonResponse;
import com.e1858.wechat.api.json.base.Access_Token;
import com.e1858.wechat.api.json.group.CreateGroup;
import com.e1858.wechat.api.json.group.Groups;
import com.e1858.wechat.api.json.group.MoveMember;
import com.e1858.wechat.api.json.group.UpdateGroup;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 分组管理
 */
public class ApiGroup {

	/**
	 * Stays null until setLogger runs, so logging is off by default; the setting is static and
	 * applies to every caller.
	 */
	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiGroup.logger = logger;
	}

	/**
	 * 查询所有分组
	 * 
	 * @param access_token
	 * @return Groups
	 */
	public static Groups get(String access_token) {
		// The token is the only query parameter and no body is sent.
		loggerInfo("ApiGroup get");
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);

		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/groups/get", params);

		loggerInfo("url:".concat(url));

		String json = HttpUtil.get(url);

		loggerInfo("get:");
		loggerInfo(json);

		// No status check happens here; the reply text, success or error, goes straight to
		// JsonUtil.fromJson.
		return JsonUtil.fromJson(json, Groups.class);
	}

	/**
	 * 查询所有分组
	 * 
	 * @param access_Token
	 * @return Groups
	 */
	public static Groups get(Access_Token access_Token) {
		return get(access_Token.getAccess_token());
	}

	/**
	 * 创建分组
	 * 
	 * @param access_token
	 * @param createGroup
	 * @return JsonResponse
	 */
	public static JsonResponse create(String access_token, CreateGroup createGroup) {
		// Pattern shared by the POST methods: the token goes in the query string, the request
		// object becomes the JSON body, and the reply is parsed as JsonResponse.
		loggerInfo("ApiGroup create");
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/groups/create", urlParams);
		String data = JsonUtil.toJson(createGroup);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 创建分组
	 * 
	 * @param access_Token
	 * @param createGroup
	 * @return JsonResponse
	 */
	public static JsonResponse create(Access_Token access_Token, CreateGroup createGroup) {
		return create(access_Token.getAccess_token(), createGroup);
	}

	/**
	 * 创建分组
	 * 
	 * @param access_token
	 * @param name
	 * @return JsonResponse
	 */
	public static JsonResponse create(String access_token, String name) {
		// Wraps the name in a CreateGroup and delegates, so the String-token create makes the
		// request.
		return create(access_token, new CreateGroup(name));
	}

	/**
	 * 创建分组
	 * 
	 * @param access_Token
	 * @param name
	 * @return JsonResponse
	 */
	public static JsonResponse create(Access_Token access_Token, String name) {
		// Path: builds a CreateGroup, the Access_Token overload then unwraps the token, and the
		// String-token create posts it.
		return create(access_Token, new CreateGroup(name));
	}

	/**
	 * 修改分组名
	 * 
	 * @param access_token
	 * @param updateGroup
	 * @return JsonResponse
	 */
	public static JsonResponse update(String access_token, UpdateGroup updateGroup) {
		// Renames the group identified inside updateGroup; the request matches create apart from
		// the endpoint and the body type.
		loggerInfo("ApiGroup update");
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/groups/update", urlParams);
		String data = JsonUtil.toJson(updateGroup);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 修改分组名
	 * 
	 * @param access_Token
	 * @param updateGroup
	 * @return JsonResponse
	 */
	public static JsonResponse update(Access_Token access_Token, UpdateGroup updateGroup) {
		return update(access_Token.getAccess_token(), updateGroup);
	}

	/**
	 * 修改分组名
	 * 
	 * @param access_token
	 * @param id
	 * @param name
	 * @return JsonResponse
	 */
	public static JsonResponse update(String access_token, long id, String name) {
		// For example, update(token, 100, "VIP") posts an UpdateGroup built from 100 and "VIP".
		return update(access_token, new UpdateGroup(id, name));
	}

	/**
	 * 修改分组名
	 * 
	 * @param access_Token
	 * @param id
	 * @param name
	 * @return JsonResponse
	 */
	public static JsonResponse update(Access_Token access_Token, long id, String name) {
		// Unlike the create and moveMember counterparts, this unwraps the token itself and calls
		// the String-token update directly; the request sent is the same.
		return update(access_Token.getAccess_token(), new UpdateGroup(id, name));
	}

	/**
	 * 移动用户分组
	 * 
	 * @param access_token
	 * @param moveMember
	 * @return JsonResponse
	 */
	public static JsonResponse moveMember(String access_token, MoveMember moveMember) {
		// Posts to the members/update endpoint with the serialized MoveMember as the body.
		loggerInfo("ApiGroup moveMember");
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("access_token", access_token);
		String url = HttpUtil.initUrlParams("https://api.weixin.qq.com/cgi-bin/groups/members/update", urlParams);
		String data = JsonUtil.toJson(moveMember);

		loggerInfo("url:".concat(url));
		loggerInfo("put:");
		loggerInfo(data);

		String json = HttpUtil.post(url, data);

		loggerInfo("get:");
		loggerInfo(json);

		return JsonUtil.fromJson(json, JsonResponse.class);
	}

	/**
	 * 移动用户分组
	 * 
	 * @param access_Token
	 * @param moveMember
	 * @return JsonResponse
	 */
	public static JsonResponse moveMember(Access_Token access_Token, MoveMember moveMember) {
		return moveMember(access_Token.getAccess_token(), moveMember);
	}

	/**
	 * 移动用户分组
	 * 
	 * @param access_token
	 * @param openid
	 * @param to_groupid
	 * @return JsonResponse
	 */
	public static JsonResponse moveMember(String access_token, String openid, long to_groupid) {
		return moveMember(access_token, new MoveMember(openid, to_groupid));
	}

	/**
	 * 移动用户分组
	 * 
	 * @param access_Token
	 * @param openid
	 * @param to_groupid
	 * @return JsonResponse
	 */
	public static JsonResponse moveMember(Access_Token access_Token, String openid, long to_groupid) {
		// Goes through the Access_Token overload that takes a MoveMember, which unwraps the token
		// before the request.
		return moveMember(access_Token, new MoveMember(openid, to_groupid));
	}
}
