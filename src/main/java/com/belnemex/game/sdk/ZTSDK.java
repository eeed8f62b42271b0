package com.belnemex.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnemex.game.sdk.plugin.BelnemexUser;
import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.utilss.MD5;
import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK core: joins the game to the channel (YSDK) and verifies logins with the platform
 * server.
 */
public class ZTSDK {
	/**
	 * verify posts appid, channel, extension and sign to this address; every login check goes
	 * here.
	 */
	private static final String VERIFY_URL = "http://api.game-sdk.example/user/verify.php";
	private static ZTSDK instance;

	public Application application;
	public Bundle developInfo;
	private Activity context;
	private ZTSDKListener listener;
	private ZTToken uToken;

	private ZTSDK() {
	}

	/**
	 * Created on the first call and kept for the life of the process; the plugins reach the SDK
	 * only through this.
	 */
	public static ZTSDK getInstance() {
		if (instance == null) {
			instance = new ZTSDK();
		}
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	public void onAppCreate(Application application) {
		this.application = application;
	}

	public void onAppAttachBaseContext(Application application, Context base) {
		// Null when the package info can't be read; otherwise the manifest's application
		// meta-data.
		developInfo = ZTHttpUtils.getMetaData(base);
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		YSDKApi.onConfigurationChanged(newConfig);
	}

	public void setSDKListener(ZTSDKListener listener) {
		this.listener = listener;
	}

	public void init(Activity activity) {
		context = activity;
		// The user listener is set before onCreate and handleIntent, so a login notice raised by
		// them already has a receiver.
		YSDKApi.setUserListener(BelnemexUser.getInstance());
		YSDKApi.onCreate(activity);
		YSDKApi.handleIntent(activity.getIntent());
		// Code 1 is reported once the channel calls return; nothing here checks whether they
		// worked.
		onResult(1, "init success");
	}

	public void onResult(int code, String msg) {
		Log.i("belnemex", "onResult " + code + " : " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(final String loginParam, final Activity activity) {
		if (listener != null) {
			// The game gets the raw login param first, on the caller's thread, before any server
			// check.
			listener.onLoginResult(loginParam);
		}
		// verify does network I/O, so it runs on its own thread; the result returns through
		// runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final ZTToken token = verify(activity, loginParam);
				// Set before onAuthResult is posted. A failed check stores a token with suc false,
				// never null.
				uToken = token;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onAuthResult(token);
						}
					}
				});
			}
		}).start();
	}

	private ZTToken verify(Context context, String loginParam) {
		String appId = ZTHttpUtils.getIntFromMateData(context, "BELNEMEX_GAME_ID") + "";
		String channel = ZTHttpUtils.getIntFromMateData(context, "BELNEMEX_CHANNELID") + "";
		String appKey = ZTHttpUtils.getStringFromMateData(context, "BELNEMEX_APP_KEY");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", appId);
		params.put("channel", channel);
		params.put("extension", loginParam);
		// The sign is MD5 of the four values joined with no separator. For example, appId 12 and
		// channel 3 give MD5("123" + loginParam + appKey). An int meta-data entry that is missing
		// gives "0".
		params.put("sign", MD5.getMD5String(appId + channel + loginParam + appKey));
		String result = ZTHttpUtils.httpPost(VERIFY_URL, params);
		ZTToken token = new ZTToken();
		try {
			JSONObject json = new JSONObject(result);
			// Only state 1 counts. If httpPost returns null, JSONObject throws and the catch below
			// logs it, so the token stays suc false.
			if (json.optInt("state") == 1) {
				token = new Gson().fromJson(json.getJSONObject("data").toString(), ZTToken.class);
				// Set after parsing, so a success is marked even when data carries no suc field.
				token.setSuc(true);
			} else {
				Log.i("belnemex", "verify fail : " + json.optString("msg"));
			}
		} catch (Exception e) {
			Log.i("belnemex", "verify fail : " + e);
		}
		return token;
	}

	public void onLogout() {
		// Cleared before the listener runs, so getUToken is already null inside onLogout.
		uToken = null;
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onPayResult(ZTPayResult result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	public ZTToken getUToken() {
		return uToken;
	}

	public void onCreate(Bundle savedInstanceState) {
		// These lifecycle calls are dropped until init has set the activity.
		if (context != null) {
			YSDKApi.onCreate(context);
		}
	}

	public void onStart() {
		if (context != null) {
			YSDKApi.onStart(context);
		}
	}

	public void onResume() {
		if (context != null) {
			YSDKApi.onResume(context);
		}
	}

	public void onPause() {
		if (context != null) {
			YSDKApi.onPause(context);
		}
	}

	public void onStop() {
		if (context != null) {
			YSDKApi.onStop(context);
		}
	}

	public void onRestart() {
		if (context != null) {
			YSDKApi.onRestart(context);
		}
	}

	public void onDestroy() {
		if (context != null) {
			YSDKApi.onDestroy(context);
		}
	}

	public void onNewIntent(Intent intent) {
		if (context != null) {
			YSDKApi.handleIntent(intent);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (context != null) {
			YSDKApi.onConfigurationChanged(newConfig);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (context != null) {
			YSDKApi.onSaveInstanceState(outState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (context != null) {
			YSDKApi.onActivityResult(requestCode, resultCode, data);
		}
	}
}
