package com.belnemex.sdk.net.model;

/**
 * Constants are lowercase, so valueOf takes only "no" or "md5" exactly.
 */
public enum EncryptType {
	no, md5
}
