/*
 * Gives platform code one static place to find the game's listeners and a shared Handler. Each
 * abstract listener overrides handleMessage to pass the Message's what field, a result code, to
 * one typed callback. The login listener splits those codes between its login and logout
 * callbacks. The static fields start null and hold one listener of each kind until replaced.
 */
package com.belnemex.mobile;

import android.os.Handler;
import android.os.Message;

public class BelneMexCallBackListener {

	public static Handler mHandler;

	public static abstract class OnCallbackListener extends
			ZtCallBackBaseListener {

		public abstract void callback(int code);

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}
	}
	
	public static abstract class OnLoginProcessListener extends
			ZtCallBackBaseListener {

		public abstract void finishLoginProcess(int code);
		/**
		 * Receives only the codes -83 and -82; every other code goes to finishLoginProcess.
		 */
		public abstract void finishLogoutProcess(int code);
		
		@Override
		public void handleMessage(Message msg) {
			// -83 与 -82 为注销结果码，其余为登陆结果码
			if (msg.what != -83
					&& msg.what != -82) {
				finishLoginProcess(msg.what);
			} else {
				finishLogoutProcess(msg.what);
			}
		}
	}
	
	public static abstract class OnPayProcessListener extends
			ZtCallBackBaseListener {

		public abstract void finishPayProcess(int code);

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}
	}
	
	public interface OnExitPlatformListener {
		public void onExitPlatform();
	}
	
	public static OnCallbackListener mChangePasswordListener;
	public static OnCallbackListener mLogoutListener;
	public static OnLoginProcessListener mOnLoginProcessListener;
	public static OnPayProcessListener mOnPayProcessListener;
	public static OnCallbackListener mRegisterListener;
	public static OnExitPlatformListener mExitPlatformListener;
}
