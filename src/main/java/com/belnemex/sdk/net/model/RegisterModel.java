package com.belnemex.sdk.net.model;

public class RegisterModel {
	private int ret;
	private int error;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
}
