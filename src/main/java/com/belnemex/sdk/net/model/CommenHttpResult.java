package com.belnemex.sdk.net.model;

/**
 * ret and error are ints, so missing keys read as 0; msg and sessionid stay null.
 */
public class CommenHttpResult {
	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionid() {
		return sessionid;
	}

	@Override
	public String toString() {
		return "CommenHttpResult [ret=" + ret + ", error=" + error + ", msg=" + msg + ", sessionid=" + sessionid + "]";
	}
}
