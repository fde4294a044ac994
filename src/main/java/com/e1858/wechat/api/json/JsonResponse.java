package com.e1858.wechat.api.json;

/**
 * 返回码: errcode 0 with errmsg "ok" on success; the base of every response type, so that an error
 * body can be read from any of them.
 */
public class JsonResponse {

	/**
	 * Boxed so that a body with no errcode reads as null, not 0.
	 */
	private Integer errcode;

	private String errmsg;

	public Integer getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
