package com.belnemex.game.sdk;

/**
 * The outcome of one pay: the order id sent along and whether the channel reported success.
 */
public class ZTPayResult {
	private String orderID;
	private boolean suc;

	public ZTPayResult(String orderID, boolean suc) {
		this.orderID = orderID;
		this.suc = suc;
	}

	public String getOrderID() {
		return orderID;
	}

	public boolean isSuc() {
		return suc;
	}
}
