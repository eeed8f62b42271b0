package com.belnemex.sdk.net.model;

public class DownLoadFragmentJBean {
	private int ret;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
