package com.belnemex.sdk.net.model;

/**
 * No setters; ret reads 0 and msg and code null when absent.
 */
public class GiftCodeJBean {
	private int ret;
	private String msg;
	private String code;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getCode() {
		return code;
	}
}
