package com.belnemex.sdk.net.model;

import java.util.List;

public class HistoryLoginResult {
	/**
	 * Null when the response has no data key; check before looping.
	 */
	private List<LoginInfo> data;

	public List<LoginInfo> getData() {
		return data;
	}
}
