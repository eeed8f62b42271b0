package com.belnemex.game.sdk.plugin;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.mobile.log.Log;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The channel's account side (YSDK): sign-in, sign-out and role data.
 */
public class BelnemexUser implements YSDKApi.UserListener {
	/**
	 * isSupport answers from this list only, so "exit" is false even though the method exists.
	 */
	private static final List<String> SUPPORTED = Arrays.asList("login", "logout", "submitExtraData");
	private static BelnemexUser instance;

	public static BelnemexUser getInstance() {
		if (instance == null) {
			instance = new BelnemexUser();
		}
		return instance;
	}

	public void login() {
		YSDKApi.login();
	}

	public void logout() {
		YSDKApi.logout();
	}

	public void exit() {
	}

	public boolean isSupport(String method) {
		return SUPPORTED.contains(method);
	}

	public void submitExtraData(ZTUserExtraData extraData) {
		Log.i("belnemex", "channel role data : " + extraData.getDataType() + " " + extraData.getRoleName());
	}

	@Override
	public void OnLoginNotify(YSDKApi.UserLoginRet ret) {
		// On failure, code 5 is reported and no server check is started.
		if (ret.flag != YSDKApi.FLAG_SUCC) {
			ZTSDK.getInstance().onResult(5, "login fail");
			return;
		}
		// This JSON string becomes the loginParam that ZTSDK signs and sends as "extension".
		JSONObject param = new JSONObject();
		try {
			param.put("openid", ret.open_id);
			param.put("token", ret.access_token);
			param.put("platflag", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the activity from ZTSDK.init for the UI-thread callback.
		ZTSDK.getInstance().onLoginResult(param.toString(), ZTSDK.getInstance().getContext());
	}

	@Override
	public void OnLogoutNotify() {
		ZTSDK.getInstance().onLogout();
	}
}
