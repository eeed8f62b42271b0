package com.belnemex.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the SDK's callback listeners: results sent to it from any thread are handled on the
 * main thread.
 */
public abstract class ZtCallBackBaseListener extends Handler {

	/**
	 * Bound to the main looper, so handleMessage never runs on a worker thread.
	 */
	public ZtCallBackBaseListener() {
		super(Looper.getMainLooper());
	}
}
