package com.belnemex.sdk.net.exception;

/**
 * Has its own type and a fixed message so a timeout can be caught apart from other failures.
 */
public class TimeoutException extends Exception {

	public TimeoutException() {
		super("请求超时");
	}
}
