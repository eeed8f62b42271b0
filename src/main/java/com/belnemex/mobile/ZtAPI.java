/*
 * Single entry point for the SDK: most methods pass their arguments straight to the
 * ZtControlCenter, ZtConnectSDK or ZTSDK singletons, and a few first add checks, preference writes
 * or float-view hints. State spans calls in two places: GETORDER_STATU, which blocks repeated pay
 * requests, and mIsMoreAct, set in ztOnSplashCreate and read by the other splash hooks to decide
 * whether to call YSDKApi.
 */
package com.belnemex.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.floatView.onlistener.ZtFloatViewOntouch;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.statistics.util.ToastUtils;
import com.belnemex.statistics.util.Util;

public class ZtAPI {

	private static ZtAPI commplatform = null;
	/**
	 * Static and public, so any code can read or reset it; ztPay treats GETORDER_BEGIN as an order
	 * already in progress.
	 */
	public static int GETORDER_STATU;
	public final static int GETORDER_BEGIN = 3;//开始
	public final static int GETORDER_END = 4;
	private final String mVersion = "v1.2.2";

	/**
	 * 横屏
	 */
	public final static int SCREEN_ORIENTATION_LANDSCAPE = 1;
	/**
	 * 竖屏
	 */
	public final static int SCREEN_ORIENTATION_PORTRAIT = 0;
	/**
	 * 跟随屏幕自动切换
	 */
	public final static int SCREEN_ORIENTATION_AUTO = 2;

	private ZtAPI() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ZtAPI getInstance() {
		if (commplatform == null) {
			commplatform = new ZtAPI();
		}

		return commplatform;
	}

	public void ztEnterForgetPwdCenter(Context pCtx) {
		ZtControlCenter.getInstance().enterForgetPwdCenter(pCtx);
	}

	/**
	 * The logout listener is stored on the person-center home page before the center is entered,
	 * so it is set before that page opens.
	 */
	public void ztEnterPersonalCenter(Activity pCtx,
			ZtListeners.OnLogoutFinishListener pOnLogoutDoing) {
		ZtPersonCenterFrgmentHomePage.setOnLogoutFinishListener(pOnLogoutDoing);
		ZtControlCenter.getInstance().enterPersonalCenter(pCtx);
	}

	public void ztExit(Activity pContext) {
		ZtConnectSDK.getInstance().sdkExit(pContext);
	}

	public String ztGetAccount(Context pCtx) {
		return ZtControlCenter.getInstance().getAccount(pCtx);
	}

	/**
	 * 获得当前用户账号名
	 * 
	 * @param pCtx
	 *            上下文
	 */
	public String ztGetAccountName(Context pCtx) {
		return ztGetAccount(pCtx);
	}

	/**
	 * Returns the value of CommonFunctionUtils.getConfigIni, which is read once for the log line
	 * and again for the result.
	 */
	public String ztGetAgentId(Activity pCtx) {
		com.belnemex.mobile.log.Log.i("belnemex", "configid : " + CommonFunctionUtils.getConfigIni(pCtx));
		return CommonFunctionUtils.getConfigIni(pCtx);
	}

	/**
	 * Reads the int preference written by ztSavePlatformType and returns it as a decimal string.
	 */
	public String ztGetPlatformType(Activity pCtx) {
		return ImageUtils.getIntKeyForValue(pCtx, "belnemex_login_platformType") + "";
	}

	public String ztGetSessionId(Context pCtx) {
		return ZtControlCenter.getInstance().getSessionId(pCtx);
	}

	public String ztGetUid() {
		return ZtControlCenter.getInstance().getUserID();
	}

	public void ztInitSDK(Activity pContext, ZtConnectSDK.ZtSDKCallBack pListener) {
		ZtConnectSDK.getInstance().initSDK(pContext, pListener);
	}

	public boolean ztIsLogined(Context pCtx) {
		return ZtControlCenter.getInstance().isLogin(pCtx);
	}

	/**
	 * Ignores a tap that Util.isFastDoubleClick reports as a quick repeat, and shows a network
	 * error toast instead of logging in when no network is available.
	 */
	public void ztLogin(Activity pCtx) {
		if (Util.isFastDoubleClick(pCtx)) {
			return;
		}
		if (!CommonFunctionUtils.isNetWorkAvailable(pCtx)) {
			ToastUtils.toastShow(pCtx, pCtx.getString(R.string.zt_network_error));
		} else {
			ZtConnectSDK.getInstance().sdkLogin(pCtx);
		}
	}

	public void ztLogout(Activity pContext) {
		ZtConnectSDK.getInstance().sdkLogout(pContext);
	}

	/**
	 * Unlike the Activity overload, which goes to ZtConnectSDK, this one logs out through
	 * ZtControlCenter and passes the given listener along.
	 */
	public void ztLogout(Context pCtx, BelneMexCallBackListener.OnCallbackListener pListener) {
		ZtControlCenter.getInstance().logout(pCtx, pListener);

	}

	public void ztOnActivityResult(int requestCode, int resultCode, Intent data) {
		ZtConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void ztOnAppAttachBaseContext(Application pApp, Context pCtx) {
		ZTSDK.getInstance().onAppAttachBaseContext(pApp, pCtx);
	}

	public void ztOnAppConfigurationChanged(Application pApp, Configuration newConfig) {
		ZTSDK.getInstance().onAppConfigurationChanged(pApp, newConfig);
	}

	public void ztOnAppCreate(Application pApp) {
		ZTSDK.getInstance().onAppCreate(pApp);
	}

	public void ztOnConfigurationChanged(Configuration newConfig) {
		ZtConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}

	/**
	 * Sets the float-view hint before forwarding, as ztOnResume and ztOnPause also do with their
	 * own codes.
	 */
	public void ztOnCreate(Bundle savedInstanceState) {
		ZtFloatViewOntouch.getInstance().setFloatHint(false, 10017);
		ZtConnectSDK.getInstance().onCreate(savedInstanceState);
	}

	public void ztOnDestroy() {
		ZtConnectSDK.getInstance().onDestroy();
	}

	public void ztOnNewIntent(Intent intent) {
		ZtConnectSDK.getInstance().onNewIntent(intent);
	}

	public void ztOnPause() {
		ZtFloatViewOntouch.getInstance().setFloatHint(false, 10002);
		ZtConnectSDK.getInstance().onPause();
	}

	public void ztOnRestart() {
		ZtConnectSDK.getInstance().onRestart();
	}

	public void ztOnResume() {
		ZtFloatViewOntouch.getInstance().setFloatHint(false, 10017);
		ZtConnectSDK.getInstance().onResume();
	}

	public void ztOnSaveInstanceState(Bundle outState) {
		ZtConnectSDK.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * Gates the YSDKApi calls in the three splash hooks; only ztOnSplashCreate writes it, so that
	 * hook must run before the others to give them the current value.
	 */
	private boolean mIsMoreAct = false;

	public void ztOnSplashCreate(Activity pCtx) {
		if (ZTHttpUtils.getIntFromMateData(pCtx, "BELNEMEX_CHANNELID") == 4) {
			mIsMoreAct = false;
		} else {
			mIsMoreAct = false;
		}
		com.belnemex.mobile.log.Log.i("belnemex", "mIsMoreAct:" + mIsMoreAct);
		if (mIsMoreAct) {
			YSDKApi.onCreate(pCtx);
			YSDKApi.handleIntent(pCtx.getIntent());
		}
	}

	public void ztOnSplashNewIntent(Intent pIntent) {
		if (mIsMoreAct) {
			YSDKApi.handleIntent(pIntent);
		}
	}

	public void ztOnSplashResume(Activity pCtx) {
		if (mIsMoreAct) {
			YSDKApi.onResume(pCtx);
		}
	}

	public void ztOnStart() {
		ZtConnectSDK.getInstance().onStart();
	}

	public void ztOnStop() {
		ZtConnectSDK.getInstance().onStop();
	}

	/**
	 * Allows one order at a time: the first call sets GETORDER_STATU to GETORDER_BEGIN, saves the
	 * role name under "game_role" and calls sdkPay. Later calls only show a toast until
	 * GETORDER_STATU is set to another value, such as GETORDER_END.
	 */
	public void ztPay(Activity pContext, ZTPayParams payParams) {
		if (GETORDER_STATU != GETORDER_BEGIN) {
			GETORDER_STATU = GETORDER_BEGIN;
			ImageUtils.setSharePreferences(pContext, "game_role", payParams.getRoleName());
			ZtConnectSDK.getInstance().sdkPay(pContext, payParams);
		} else {
			Toast.makeText(pContext, "正在下单，请勿重复操作！", Toast.LENGTH_SHORT).show();
		}
	}

	public void ztPrintVersion() {
		com.belnemex.mobile.log.Log.i("version", mVersion);
	}

	public void ztRegister(Context pCtx) {

		ZtControlCenter.getInstance().register(pCtx);
	}

	// 保存平台类型
	public void ztSavePlatformType(Activity pContext) {
		// The channel id is read through ZTHttpUtils.getIntFromMateData under BELNEMEX_CHANNELID;
		// a value of 0 is stored as 67 and any other value is stored as it is, so 4 stores 4.
		ImageUtils.setSharePreferences(pContext, "belnemex_login_platformType",
				ZTHttpUtils.getIntFromMateData(pContext, "BELNEMEX_CHANNELID") == 0 ? 67 :
						ZTHttpUtils.getIntFromMateData(pContext, "BELNEMEX_CHANNELID"));
	}

	public void ztSetOnExitPlatform(BelneMexCallBackListener.OnExitPlatformListener pListener) {
		ZtControlCenter.getInstance().setOnExitPlatform(pListener);
	}

	public void ztSetRegisterListener(BelneMexCallBackListener.OnCallbackListener pListener) {

		ZtControlCenter.getInstance().setRegisterListener(pListener);
	}

	public void ztSetRestartWhenSwitchAccount(boolean pRestart) {
		ZtControlCenter.getInstance().setRestartSwitchAccount(pRestart);
	}

	/**
	 * Passed unchanged to ZtControlCenter; this class does not check it against the
	 * SCREEN_ORIENTATION constants.
	 */
	public void ztSetScreenOrientation(int pOrientation) {
		ZtControlCenter.getInstance().setScreenOrientation(pOrientation);
	}

	public void ztSubmitExtendData(Activity pContext, ZTUserExtraData extraData) {
		ZtConnectSDK.getInstance().submitExtendData(pContext, extraData);
	}
}
