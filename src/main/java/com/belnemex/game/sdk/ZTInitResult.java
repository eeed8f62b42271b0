package com.belnemex.game.sdk;

/**
 * Holds no fields; ZTSDK.init reports through onResult(1, ...) instead.
 */
public class ZTInitResult {
}
