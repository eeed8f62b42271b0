package com.belnemex.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.belnemex.mobile.base.R;
import com.belnemex.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到sdCardPath，通知栏显示进度，下载完成后点击通知安装
 */
public class ZtVersionUpdateService extends Service {
	private static final String TAG = "ZtVersionUpdateService";
	private static final String CHANNEL_ID = "zt_version_update";
	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.zt_update_tip), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		final String name = intent.getStringExtra("name");
		final int size = intent.getIntExtra("size", 0);
		final int notifyId = intent.getIntExtra("notifyId", 0);
		final String sdCardPath = intent.getStringExtra("sdCardPath");
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(sdCardPath);
				if (sdCardPath.endsWith(File.separator)) {
					apk = new File(sdCardPath, Uri.parse(url).getLastPathSegment());
				}
				if (download(url, apk, name, size, notifyId)) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pending = PendingIntent.getActivity(ZtVersionUpdateService.this, notifyId,
							install, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					showNotification(notifyId, getString(R.string.zt_version_update_loaded, name),
							getString(R.string.zt_app_download_progress_2), -1, pending);
				} else {
					showNotification(notifyId, getString(R.string.zt_version_update_loading, name),
							getString(R.string.zt_app_download_progress_3), -1, null);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(String url, File apk, String name, int size, int notifyId) {
		String title = getString(R.string.zt_version_update_loading, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			long total = conn.getContentLength() > 0 ? conn.getContentLength() : size;
			apk.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long loaded = 0;
			int percent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				loaded += len;
				int now = total > 0 ? (int) (loaded * 100 / total) : 0;
				if (now != percent) {
					percent = now;
					showNotification(notifyId, title, getString(R.string.zt_app_download_progress_1,
							ZtUpdateTextHelp.getSizeText(loaded),
							ZtUpdateTextHelp.getSizeText(total)), percent, null);
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed:" + e.toString());
			apk.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showNotification(int id, String title, String text, int percent, PendingIntent intent) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(title).setContentText(text);
		if (percent >= 0) {
			builder.setProgress(100, percent, false).setOngoing(true);
		}
		if (intent != null) {
			builder.setContentIntent(intent).setAutoCancel(true);
		}
		mNotificationManager.notify(id, builder.build());
	}
}
