package com.belnemex.sdk.net.model;

/**
 * No setters; ret is 0 and uname and pwd are null when absent.
 */
public class FastRegResult {
	private int ret;
	private String uname;
	private String pwd;

	public int getRet() {
		return ret;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
