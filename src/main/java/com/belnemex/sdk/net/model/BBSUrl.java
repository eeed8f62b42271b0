package com.belnemex.sdk.net.model;

/**
 * No setters, so the fields stay null unless filled by reflection, as Gson does.
 */
public class BBSUrl {
	private String notice_url;
	private String exchange_url;
	private String feedback_url;

	public String getNotice_url() {
		return notice_url;
	}

	public String getExchange_url() {
		return exchange_url;
	}

	public String getFeedback_url() {
		return feedback_url;
	}
}
