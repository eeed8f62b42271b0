package com.belnemex.sdk.net.model;

public class AlreadyReadJBean {
	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "AlreadyReadJBean [ret=" + ret + ", msg=" + msg + "]";
	}
}
