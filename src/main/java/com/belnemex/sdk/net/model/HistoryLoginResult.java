package com.belnemex.sdk.net.model;

import java.util.List;

public class HistoryLoginResult {
	private int ret;
	private List<LoginInfo> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<LoginInfo> getData() {
		return data;
	}

	public void setData(List<LoginInfo> data) {
		this.data = data;
	}
}
