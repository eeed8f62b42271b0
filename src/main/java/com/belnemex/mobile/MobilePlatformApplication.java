/*
 * Records crashes to external storage and prepares a log directory. Constructing the single
 * instance, which getApp creates on its first call, installs it as the default uncaught-exception
 * handler, clears the log directory and creates an empty log file named by the current time. On a
 * crash, uncaughtException writes a logcat dump and the stack trace to an html file in the
 * com.belnemex.mobile directory. It then passes the crash to the handler that was installed
 * before, or uploads logs when there was none.
 */
package com.belnemex.mobile;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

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
import java.util.Locale;

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler{

	private static final String TAG = "BelneMex.App";
	private static final boolean DEBUG = false;
	private static MobilePlatformApplication app = null;
	/**
	 * Field initialisers run before the constructor body, so this captures the handler that was in
	 * place before this object replaces it.
	 */
	private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	private MobilePlatformApplication() {
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		try {
			// If getLogExternalRoot returns null, calling getPath on it throws
			// NullPointerException, and the catch below skips creating the log file.
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			File logDir = getLogExternalRoot();
			String date = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault()).format(new Date());
			String fileName = "zt" + date + ".log";
			File logFile = new File(logDir, fileName);
			// The stream is closed at once, so this only creates an empty log file named after the
			// time.
			new PrintStream(new FileOutputStream(logFile)).close();
		} catch (Exception e) {
			android.util.Log.e(TAG, "Can not initialize log output", e);
		}
	}
	
	public static MobilePlatformApplication getApp() {
		// Created on the first call; later calls return the same instance.
		if (app == null) {
			app = new MobilePlatformApplication();
		}
		return app;
	}
	
	private File getExternalRoot() {
		File externalDir = Environment.getExternalStorageDirectory();

		if (externalDir != null) {
			externalDir = new File(externalDir, "com.belnemex.mobile");
			if (!externalDir.exists()) {
				// A directory that cannot be created makes this method return null, so callers
				// must handle a null root.
				if (!externalDir.mkdirs()) {
					externalDir = null;
				}
			}
		}
		return externalDir;
	}
	
	private File getLogExternalRoot() {
		File externalDir = Environment.getExternalStorageDirectory();

		if (externalDir != null) {
			externalDir = new File(externalDir, "com.belnemex.mobile" + File.separator + "log");
			if (!externalDir.exists()) {
				if (!externalDir.mkdirs()) {
					externalDir = null;
				}
			}
		}
		return externalDir;
	}
	
	private void logcat(PrintWriter pw) {
		try {
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("long");
			commandLine.add("*:V");
			// logcat -d prints the buffered log and exits, -v long selects the long entry format,
			// and *:V includes every tag at every level; IOException is ignored so the stack trace
			// is still written afterwards.
			Process logcatProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

			String line = null;
			String newLine = System.getProperty("line.separator");
			while ((line = bufferedReader.readLine()) != null) {
				pw.append(line);
				pw.append(newLine);
			}
			bufferedReader.close();
		} catch (IOException ex) {
		}
	}
	
	public boolean isExternalStorageEnough(long size) {
		String status = Environment.getExternalStorageState();
		boolean available = false;
		if(Environment.MEDIA_MOUNTED.equals(status)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are block size times available blocks, for example 4096 × 1000 =
			// 4,096,000; the requested size must be strictly smaller, and storage that is not
			// mounted always gives false.
			long availableSize = blockSize * availableBlocks;
			available = size < availableSize;
		}
		return available;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File root = getExternalRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS",
					java.util.Locale.CHINA);
			String fileName = "crash_"
					+ PhoneBaseInfoHelper.getPhoneId(ZtBaseInfo.gContext)
					+ "_" + sdf.format(new Date())
					+ ".html";
			File crashLog = new File(root, fileName);
			PrintWriter pw = new PrintWriter(new FileOutputStream(
					crashLog));
			// The logcat dump goes first and the stack trace last in the crash file.
			logcat(pw);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// 写入崩溃日志失败时忽略，仍交由下方统一处理
		} finally{
			// Running in finally makes the crash reach the previous handler, or trigger the
			// upload, even when writing the crash file failed.
			if(originalHandler != null) {
				originalHandler.uncaughtException(thread, ex);
			}else{
				// 上传日志
				ZtUploadLog.uploadLogFile();
			}
		}

	}
}
