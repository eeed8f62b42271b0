package com.belnemex.sdk.net.model;

public class PrivateKeyResult {
	/**
	 * Null when the response has no pri_k2 key.
	 */
	private String pri_k2;

	public String getPri_k2() {
		return pri_k2;
	}
}
