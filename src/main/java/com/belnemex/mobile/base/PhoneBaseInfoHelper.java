package com.belnemex.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The phone's facts that the SDK reports: IMEI, phone id, network, CPU, memory, system version.
 */
public class PhoneBaseInfoHelper {

	/**
	 * getDeviceId needs the phone-state permission and can return null.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * ANDROID_ID and the IMEI joined with "-".
	 */
	public static String getPhoneId(Context context) {
		// A null part is written as the text "null", for example "a1b2c3-null".
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "-"
				+ getIMEI(context);
	}

	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// "" when there is no active network; otherwise the type name, such as "WIFI".
		return info == null ? "" : info.getTypeName();
	}

	public static String getMaxCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String freq = reader.readLine();
			reader.close();
			// The sysfs value is in kHz. "" when the file is missing or empty.
			return freq == null ? "" : freq.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getNumCores() {
		// Counts the processors available to the runtime, which can be fewer than the cores the
		// phone has.
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is in bytes, so 4 GB comes back as "4294967296".
		return String.valueOf(info.totalMem);
	}

	/**
	 * The phone model and the Android version.
	 */
	public static String[] getSysVersion(Context context) {
		// Index 0 is the model and index 1 is the release string.
		return new String[] { Build.MODEL, Build.VERSION.RELEASE };
	}
}
