package com.belnemex.sdk.net.exception;

/**
 * A failed call other than a timeout; the message gives the reason.
 */
public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
