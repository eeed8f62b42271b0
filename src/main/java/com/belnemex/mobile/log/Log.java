package com.belnemex.mobile.log;

/**
 * The project's log: hands on to android.util.Log while the debug switch is on.
 */
public class Log {
	private static final String TAG = "belnemex";
	private static boolean sDebug = true;

	public static void isDebug(boolean debug) {
		sDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (sDebug) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (sDebug) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (sDebug) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
