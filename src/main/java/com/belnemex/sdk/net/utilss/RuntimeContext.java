package com.belnemex.sdk.net.utilss;

import com.belnemex.mobile.log.Log;

public class RuntimeContext {

	public static void writeDebugMsg(String tag, String msg) {
		// Passes tag and msg to the project's Log unchanged.
		Log.d(tag, msg);
	}
}
