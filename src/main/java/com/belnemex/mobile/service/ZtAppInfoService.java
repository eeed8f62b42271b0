package com.belnemex.mobile.service;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.service.BaseService;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.statistics.util.Util;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * 上传设备上已安装应用的包名列表
 */
public class ZtAppInfoService extends BaseService {
	private Activity mActivity;

	public ZtAppInfoService(Activity activity) {
		mActivity = activity;
	}

	public void getAppInfoThread() {
		final String appId = ZtBaseInfo.gAppId;
		final String uuid = Util.getDeviceParams(mActivity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray list = new JSONArray();
					for (PackageInfo info : mActivity.getPackageManager().getInstalledPackages(0)) {
						list.put(info.packageName);
					}
					long time = System.currentTimeMillis();
					HttpCallResult result = callHttpRequestAndResponse(UPDATA_USERAPPINFO, "utf8",
							"sign=" + MD5.getMD5String(String.format(KEY, appId) + time) + "&time=" + time
									+ "&appid=" + appId + "&uuid=" + uuid
									+ "&applist=" + URLEncoder.encode(list.toString(), "UTF-8"),
							HttpMethod.POST);
					Log.d("belnemex", "upload app list : " + result.result);
				} catch (Exception e) {
					Log.d("belnemex", "upload app list exception:" + e.toString());
				}
			}
		}).start();
	}
}
