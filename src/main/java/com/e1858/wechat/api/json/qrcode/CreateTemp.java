package com.e1858.wechat.api.json.qrcode;

/**
 * 创建临时二维码: the body of CreateForever under the QR_SCENE action, with expire_seconds.
 */
public class CreateTemp extends CreateForever {

	/**
	 * Written as 0 if setExpire_seconds is never called, since a long is never null.
	 */
	private long expire_seconds;

	public CreateTemp() {
		super("QR_SCENE");
	}

	public void setExpire_seconds(long expire_seconds) {
		this.expire_seconds = expire_seconds;
	}
}
