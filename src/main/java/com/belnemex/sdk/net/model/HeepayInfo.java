package com.belnemex.sdk.net.model;

/**
 * No fields: a parsed HeepayInfo carries none of the response body.
 */
public class HeepayInfo {
}
