package com.belnemex.mobile.eventbus;

public class ZtGetEventNotify {
	private String mMsg;

	public ZtGetEventNotify(String msg) {
		mMsg = msg;
	}
}
