package com.belnemex.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class ZTHttpUtils {

	/**
	 * Null when the package name is not found, or when the app declares no meta-data.
	 */
	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getIntFromMateData(Context context, String key) {
		Bundle metaData = getMetaData(context);
		// Bundle.getInt gives 0 when the key is missing or not an int.
		return metaData == null ? 0 : metaData.getInt(key);
	}

	public static String getStringFromMateData(Context context, String key) {
		Bundle metaData = getMetaData(context);
		// Uses get().toString() because a number-like manifest value is stored as an Integer, so
		// 12345 still comes back as "12345".
		return metaData == null || metaData.get(key) == null ? null : metaData.get(key).toString();
	}

	/**
	 * POSTs the params form-encoded; returns the answer's body, or null when no answer came.
	 */
	public static String httpPost(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Keys are written raw and values are UTF-8 encoded; a null value becomes "null".
				// For example, extension {"a":1} is sent as extension=%7B%22a%22%3A1%7D.
				body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			return null;
		}
		HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8", body.toString(),
				HttpUtility.HttpMethod.POST);
		Log.i("belnemex", url + " : " + result.state + " " + result.result);
		// Any status other than 200 gives null, just as an encoding failure does.
		return result.state == HttpURLConnection.HTTP_OK ? result.result : null;
	}
}
