package com.belnemex.sdk.net.model;

/**
 * When Gson fills this, fields match JSON keys by name, so renaming one stops it being filled.
 */
public class AlipayOrderResult {
	private String orderid;
	private String partnerid;
	private String notify_url;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
