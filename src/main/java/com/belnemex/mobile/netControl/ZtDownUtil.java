package com.belnemex.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belnemex.mobile.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片：先通知 handler 显示缓存图片，下载完成后在 handler 的线程回调
 */
public class ZtDownUtil {

	public interface OnDownCompelet {
		void downCompelet(String url, Object obj, int length, Context mContext);
	}

	public static void down(final Context context, final Handler handler, int what, final String url,
			final OnDownCompelet listener) {
		handler.sendEmptyMessage(what);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				int length = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					conn.disconnect();
					byte[] data = out.toByteArray();
					length = data.length;
					bitmap = BitmapFactory.decodeByteArray(data, 0, length);
				} catch (Exception e) {
					Log.d("belnemex", "down exception:" + e.toString());
				}
				final Bitmap result = bitmap;
				final int size = length;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.downCompelet(url, result, size, context);
					}
				});
			}
		}).start();
	}
}
