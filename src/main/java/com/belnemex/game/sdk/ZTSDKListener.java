package com.belnemex.game.sdk;

import com.belnemex.game.sdk.verify.ZTToken;

/**
 * onAuthResult always arrives on the UI thread; the others arrive on the caller's thread.
 */
public interface ZTSDKListener {
	public void onResult(int code, String msg);

	public void onInitResult(ZTInitResult result);

	public void onLoginResult(String loginParam);

	public void onLogout();

	public void onAuthResult(ZTToken token);

	public void onPayResult(ZTPayResult result);
}
