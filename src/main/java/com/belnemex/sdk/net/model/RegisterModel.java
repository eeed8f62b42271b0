package com.belnemex.sdk.net.model;

/**
 * Both ints, so missing keys read as 0 rather than null.
 */
public class RegisterModel {
	private int ret;
	private int error;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}
}
