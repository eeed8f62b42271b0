package com.belnemex.sdk.net.model;

/**
 * width and height read 0 when absent, so check them before sizing a view.
 */
public class ShowPopImgData {
	private int ret;
	private String address;
	private int width;
	private int height;

	public int getRet() {
		return ret;
	}

	public String getAddress() {
		return address;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
