package com.belnemex.mobile;

import android.app.Application;

/**
 * Writes crash reports to external storage and then hands the crash on to the handler that was
 * installed before: the same crash handling as ZtPlatformApplication, which does the work.
 */
public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler{

	private static final String TAG = "BelneMex.App";
	private static final boolean DEBUG = false;
	private static MobilePlatformApplication app = null;
	
	private MobilePlatformApplication() {
		ZtPlatformApplication.getApp();
	}
	
	/**
	 * The instance is created on the first call, and that first call installs the crash handler.
	 */
	public static MobilePlatformApplication getApp() {
		if (app == null) {
			app = new MobilePlatformApplication();
		}
		return app;
	}
	
	public boolean isExternalStorageEnough(long size) {
		return ZtPlatformApplication.getApp().isExternalStorageEnough(size);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ZtPlatformApplication.getApp().uncaughtException(thread, ex);
	}
}
