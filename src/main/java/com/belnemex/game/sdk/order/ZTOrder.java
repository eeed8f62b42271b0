package com.belnemex.game.sdk.order;

/**
 * Pairs an order id with its extension string, both kept as given.
 */
public class ZTOrder {
	private String order;
	private String extension;

	public ZTOrder(String order, String extension) {
		this.order = order;
		this.extension = extension;
	}

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}
}
