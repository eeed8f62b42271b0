package com.belnemex.mobile.log;

import android.os.Environment;

import com.belnemex.game.sdk.utils.ZTHttpUtils;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传崩溃日志和日志文件, 服务器收下的文件随即删除
 */
public class ZtUploadLog {
	private static final String TAG = "ZtUploadLog";
	private static final String UPLOAD_LOG_URL = "http://msdk.game-sdk.example/uploadLog.php";

	public static void uploadLogFile() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File root = new File(Environment.getExternalStorageDirectory(), "com.belnemex.mobile");
				uploadFiles(root.listFiles(), "crash_");
				uploadFiles(new File(root, "log").listFiles(), "");
			}
		}).start();
	}

	private static void uploadFiles(File[] files, String prefix) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.isFile() || !file.getName().startsWith(prefix)) {
				continue;
			}
			try {
				byte[] data = new byte[(int) file.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				in.readFully(data);
				in.close();
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("filename", file.getName());
				params.put("content", new String(data, "UTF-8"));
				String result = ZTHttpUtils.httpPost(UPLOAD_LOG_URL, params);
				if (result != null && new JSONObject(result).optInt("ret") == 1) {
					file.delete();
				}
			} catch (Exception e) {
				Log.e(TAG, "upload " + file.getName() + " exc:" + e.toString());
			}
		}
	}
}
