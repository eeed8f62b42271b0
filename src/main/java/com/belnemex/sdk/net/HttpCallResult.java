package com.belnemex.sdk.net;

/**
 * What one HTTP call gave: the status code (or, when no answer came, 408 for a timeout and -1
 * for any other failure) and the body.
 */
public class HttpCallResult {
	/**
	 * HTTP status, 408 on timeout or -1 on other failure; result is null on timeout and the
	 * exception text on other failure.
	 */
	public int state;
	public String result;

	public HttpCallResult(int state, String result) {
		this.state = state;
		this.result = result;
	}
}
