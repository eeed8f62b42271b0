package com.belnemex.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.belnemex.mobile.log.Log;

import java.io.File;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Properties;

/**
 * Helpers shared by the SDK's screens. The agent, site and corps ids come from
 * assets/belnemex_config.ini, which each channel's package carries.
 */
public class CommonFunctionUtils {
	/**
	 * Read from the APK's assets, so each channel build has its own copy.
	 */
	private static final String CONFIG_FILE = "belnemex_config.ini";

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The config id of this package, that is its agent id.
	 */
	public static String getConfigIni(Context context) {
		// Same value as getAgentId; both read agent_id.
		return getConfigValue(context, "agent_id");
	}

	public static String getAgentId(Context context) {
		return getConfigIni(context);
	}

	public static String getSiteId(Context context) {
		return getConfigValue(context, "site_id");
	}

	public static String getCorpsId(Context context) {
		return getConfigValue(context, "corps_id");
	}

	/**
	 * The file is opened and parsed again on every call, with no caching.
	 */
	private static String getConfigValue(Context context, String key) {
		Properties config = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			config.load(in);
			in.close();
		} catch (Exception e) {
			Log.e("belnemex", "read " + CONFIG_FILE + " fail : " + e);
		}
		// Null when the file is missing or unreadable, or when the key is absent; the read error
		// is only logged.
		return config.getProperty(key);
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when there is an active network that is connected, not just one that is
		// available.
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives "" rather than null.
			return "";
		}
	}

	/**
	 * The first IPv4 address of the phone that is not the loopback, "0.0.0.0" when there is none.
	 */
	public static String getStringIPAdress(Context context) {
		try {
			// Takes the first match in interface order, with no preference for Wi-Fi over mobile.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e("belnemex", "ip : " + e);
		}
		return "0.0.0.0";
	}

	public static long ip2int(String ip) {
		long result = 0;
		for (String part : ip.split("\\.")) {
			result = result * 256 + Integer.parseInt(part);
		}
		return result;
	}

	/**
	 * Deletes the files directly in the folder.
	 */
	public static void deleteSubFile(String path) {
		// listFiles gives null for a missing path or a non-folder, and then nothing is done.
		// Subfolders are left in place.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	public static void exitApp(Context context) {
		// Only an Activity is finished; any other context goes straight to the process kill.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Process.killProcess(Process.myPid());
	}
}
