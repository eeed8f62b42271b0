package com.belnemex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.model.CoinInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The SDK's saved values (shared preferences, the game's coin info among them), screen size,
 * application name and the image cache.
 */
public class ImageUtils {
	private static final String PREFERENCES = "belnemex_preferences";
	private static final String COIN_INFO = "belnemex_coin_info";

	/**
	 * Every value is kept in one private preferences file, so all callers' keys, the coin info key
	 * among them, share a single namespace.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// commit() writes synchronously, so the value is on disk when the setter returns.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringKeyForValue(Context context, String key) {
		// An unset key reads as an empty string, not null.
		return getPreferences(context).getString(key, "");
	}

	public static int getIntKeyForValue(Context context, String key) {
		// An unset key reads as 0.
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * True until the value is saved otherwise.
	 */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, true);
	}

	public static void setCoinInfoToSharePreferences(Context context, CoinInfo coinInfo) {
		setSharePreferences(context, COIN_INFO, new Gson().toJson(coinInfo));
	}

	/**
	 * The saved coin info; with nothing saved, a CoinInfo whose fields are empty.
	 */
	public static CoinInfo getCoinInfoFromSharePreferences(Context context) {
		String json = getStringKeyForValue(context, COIN_INFO);
		// Only an empty string counts as "nothing saved"; any other stored text goes to Gson,
		// which throws on text that is not valid JSON.
		return json.length() == 0 ? new CoinInfo() : new Gson().fromJson(json, CoinInfo.class);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Saves the image as BelnemexDownload/fileName on the external storage, where the game notice
	 * looks for it.
	 */
	public static void addImageToCache(Bitmap bitmap, String fileName) {
		File folder = new File(Environment.getExternalStorageDirectory(), "BelnemexDownload");
		// If the folder cannot be made, opening the file below throws and the failure is only
		// logged.
		folder.mkdirs();
		try {
			// A file with the same name in the folder is overwritten.
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// PNG is lossless, so the quality value has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.e("belnemex", "addImageToCache : " + e);
		}
	}
}
