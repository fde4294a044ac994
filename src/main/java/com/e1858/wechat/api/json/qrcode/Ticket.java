/*
 * QR code creation reply; expire_seconds reads 0 when the reply has none, as for a permanent code.
 */
package com.e1858.wechat.api.json.qrcode;

import com.e1858.wechat.api.json.JsonResponse;

/**
 * 二维码ticket
 */
public class Ticket extends JsonResponse {

	private String ticket;

	private long expire_seconds;

	public String getTicket() {
		return ticket;
	}

	public long getExpire_seconds() {
		return expire_seconds;
	}
}
