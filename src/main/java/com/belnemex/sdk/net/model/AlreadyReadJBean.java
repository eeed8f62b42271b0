package com.belnemex.sdk.net.model;

public class AlreadyReadJBean {
	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	@Override
	public String toString() {
		// msg has no getter and is seen only through toString.
		return "AlreadyReadJBean [ret=" + ret + ", msg=" + msg + "]";
	}
}
