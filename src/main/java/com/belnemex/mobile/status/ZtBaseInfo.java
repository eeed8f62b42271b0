package com.belnemex.mobile.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.belnemex.sdk.net.model.LoginReturn;

/**
 * The SDK's global state: the game's ids, the context and the login session.
 */
public class ZtBaseInfo {
	public static String gAppId;
	public static String gAppKey;
	public static String gChannelId;
	public static Context gContext;
	public static LoginReturn gSessionObj;
	public static boolean gIsRestartWhenSwitchAccount;
	public static boolean gIsPayCallback;
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
