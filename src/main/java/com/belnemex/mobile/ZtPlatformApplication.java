/*
 * Acts as the process-wide Application: it forwards lifecycle calls to ZTSDK, exposes itself
 * through static accessors, and installs itself as the default uncaught exception handler. The
 * constructor chains onto whatever handler was already set and prepares an empty timestamped log
 * file under <external storage>/com.belnemex.mobile/log. On a crash, uncaughtException writes a
 * logcat dump and the stack trace to an HTML file under <external storage>/com.belnemex.mobile. It
 * then passes the crash on to the earlier handler, or calls ZtUploadLog.uploadLogFile when none
 * was set.
 */
package com.belnemex.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.PhoneBaseInfoHelper;
import com.belnemex.mobile.log.ZtUploadLog;
import com.belnemex.mobile.status.ZtBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZtPlatformApplication extends Application implements Thread.UncaughtExceptionHandler{
	private static final String TAG = "BelneMex.App";
	private static final boolean DEBUG = false;
	/**
	 * Handler that was the default before this instance replaced it; every path out of
	 * uncaughtException hands the crash to it when it is non-null.
	 */
	private Thread.UncaughtExceptionHandler originalHandler = null;
	/**
	 * Set by onCreate or by the first getApp call; getApplication returns null until one of them
	 * has run.
	 */
	private static ZtPlatformApplication app = null;

	private ZtPlatformApplication(){
		// Saved before the swap so this handler can still delegate to the previous one.
		originalHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		try {
			// The log directory path goes to CommonFunctionUtils.deleteSubFile before the new file
			// is made there. If the directory cannot be made, getLogExternalRoot returns null,
			// getPath throws, and the catch below logs it.
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			File pathLogstdout = getLogExternalRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
			String time = sdf.format(new Date());
			String strRedirectLogFileName = "zt" + time + ".log";
			File logOut = new File(pathLogstdout, strRedirectLogFileName);
			FileOutputStream out = new FileOutputStream(logOut);
			// Opening and closing the stream leaves an empty file named zt, then the timestamp,
			// then .log; nothing is written to it here.
			new PrintStream(out).close();
		} catch (Exception e) {
			Log.e(TAG, "Can not initialize log output", e);
		}
	}

	public static ZtPlatformApplication getApp(){
		// Creates the instance on the first call if onCreate has not set it yet.
		if(app == null ) app = new ZtPlatformApplication();
		return app;
	}
	
	public static Application getApplication(){
		return app;
	}
	
	/**
	 * Returns <external storage>/com.belnemex.mobile, creating it when missing, or null when
	 * mkdirs fails; a null storage directory is returned unchanged.
	 */
	private File getExternalRoot(){
		File externalRoot = Environment.getExternalStorageDirectory();
		if(externalRoot != null){
				externalRoot = new File(externalRoot, "com.belnemex.mobile");
				if(!externalRoot.exists()){
					if(!externalRoot.mkdirs()){
						externalRoot = null;
					}
				}
		}
		return externalRoot;
	}
	
	/**
	 * Same as getExternalRoot but for the log subdirectory, with the same null result when mkdirs
	 * fails.
	 */
	private File getLogExternalRoot(){
		File externalRoot = Environment.getExternalStorageDirectory();
		if(externalRoot != null){
				externalRoot = new File(externalRoot, "com.belnemex.mobile" + File.separator + "log");
				if(!externalRoot.exists()){
					if(!externalRoot.mkdirs()){
						externalRoot = null;
					}
				}
		}
		return externalRoot;
	}

	/**
	 * Runs logcat with -d, so it dumps the current buffer and exits, in long format with every tag
	 * at verbose level. Each output line is copied into pw with the platform line separator. An
	 * IOException is swallowed, so the caller keeps whatever was copied before it.
	 */
	private void logcat(PrintWriter pw){
		try {
			List<String> logcatCmd = new ArrayList<String>();
			logcatCmd.add("logcat");
			logcatCmd.add("-d");
			logcatCmd.add("-v");
			logcatCmd.add("long");
			logcatCmd.add("*:V");
			Process process = Runtime.getRuntime().exec(logcatCmd.toArray(new String[logcatCmd.size()]));
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			String lineSeparator = System.getProperty("line.separator");
			while ((line = br.readLine()) != null) {
				pw.append(line);
				pw.append(lineSeparator);
			}
			br.close();
		} catch(IOException e) {
		}
		return;
	}

	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Forwarded after super, so ZTSDK receives the context once it is attached.
		ZTSDK.getInstance().onAppAttachBaseContext(this,base);
	}

	/**
	 * 判断手机内存是否足够
	 * @param MEMORY_LIMIT
	 */
	public boolean isExternalStorageEnough(long MEMORY_LIMIT) {
		// An unmounted or missing external storage always counts as not enough.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		} else {
			File cacheFile = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(cacheFile.getPath());
			long blockSize = stat.getBlockSize();
			long availBlocks = stat.getAvailableBlocks();
			// Strict comparison: 1000 free blocks of 4096 bytes give 4,096,000 bytes, so a limit
			// of 4,096,000 returns false and 4,095,999 returns true.
			return MEMORY_LIMIT < (availBlocks * blockSize);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZTSDK.getInstance().onAppConfigurationChanged(this,newConfig);
	}

	public void onCreate() {
		super.onCreate();
		ZTSDK.getInstance().onAppCreate(this);
		// Stored after ZTSDK.onAppCreate, so code run inside that call still sees the previous
		// value of app.
		app = this;


	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			File logPath = getExternalRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS",Locale.CHINA);
			// The name is crash_, then the phone id from ZtBaseInfo.gContext, then this timestamp,
			// then .html.
			String strLog = "crash_"+ PhoneBaseInfoHelper.getPhoneId(ZtBaseInfo.gContext)+"_"+sdf.format(new Date()) + ".html";
			File logOut = new File(logPath, strLog);
			FileOutputStream out = new FileOutputStream(logOut);
			PrintWriter print = new PrintWriter(out);
			// The logcat dump goes first and the stack trace of e after it; close flushes the
			// writer so both reach the file.
			logcat(print);
			e.printStackTrace(print);
			print.close();
		}catch (Exception ex){
			if(originalHandler!=null){
				originalHandler.uncaughtException(t, e);
			}else{
				ZtUploadLog.uploadLogFile();
			}
			return;
		} catch (Throwable te)  {
			if (originalHandler != null) {
				originalHandler.uncaughtException(t, e);
			} else {
				ZtUploadLog.uploadLogFile();
			}
			// Throwables that are not Exceptions are rethrown after the crash has been passed on.
			throw te;
		}
		// Normal path, reached once the crash file has been written.
		if (originalHandler != null) {
			originalHandler.uncaughtException(t, e);
		} else {
			ZtUploadLog.uploadLogFile();
		}
	}
}
