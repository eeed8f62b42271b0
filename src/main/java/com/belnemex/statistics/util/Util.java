package com.belnemex.statistics.util;

import android.content.Context;
import android.os.SystemClock;

import com.belnemex.mobile.base.PhoneBaseInfoHelper;

import java.util.HashMap;

public class Util {
	/**
	 * In milliseconds.
	 */
	private static final long CLICK_INTERVAL = 1000;
	private static final HashMap<Integer, Long> mClickTimes = new HashMap<Integer, Long>();

	public static String getDeviceParams(Context context) {
		return PhoneBaseInfoHelper.getPhoneId(context);
	}

	public static boolean isFastDoubleClick(Context context) {
		// Always id 0, so any two calls within 1000 ms count as a double click.
		return isdoubleclick(0);
	}

	/**
	 * True when the same id was let through less than CLICK_INTERVAL ms ago.
	 */
	public static synchronized boolean isdoubleclick(int id) {
		// elapsedRealtime is not moved by changes to the wall clock.
		long time = SystemClock.elapsedRealtime();
		Long last = mClickTimes.get(id);
		// A blocked click keeps the old time, so the window runs from the last accepted one:
		// accepted at 0, blocked at 500, let through at 1000.
		if (last != null && time >= last && time - last < CLICK_INTERVAL) {
			return true;
		}
		mClickTimes.put(id, time);
		return false;
	}
}
