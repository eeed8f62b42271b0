package com.belnemex.mobile.gamenotice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.activity.ZtGameNotifyActivity;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.model.ShowPopImgData;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.Util;

/**
 * 登录前显示游戏公告：有公告时打开 ZtGameNotifyActivity，关闭后再登录；没有公告时直接登录
 */
public class ZtShowGameNotice {
	private static ZtShowGameNotice mInstance;
	private Activity mActivity;
	private boolean mIsShowing = false;

	public static ZtShowGameNotice getInstance() {
		if (mInstance == null) {
			mInstance = new ZtShowGameNotice();
		}
		return mInstance;
	}

	public void show(final Activity activity, BelneMexCallBackListener.OnLoginProcessListener listener) {
		mActivity = activity;
		BelneMexCallBackListener.mOnLoginProcessListener = listener;
		if (mIsShowing) {
			return;
		}
		mIsShowing = true;
		new AsyncTask<Void, Void, ShowPopImgData>() {
			@Override
			protected ShowPopImgData doInBackground(Void... params) {
				try {
					return SystemService.getInstance().getShowPopImgData(ZtBaseInfo.gAppId, Util.getDeviceParams(activity));
				} catch (Exception e) {
					Log.d("belnemex", "getShowPopImgData exception:" + e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(ShowPopImgData data) {
				if (data != null && data.getRet() == 1 && !TextUtils.isEmpty(data.getAddress())) {
					Intent intent = new Intent(activity, ZtGameNotifyActivity.class);
					intent.putExtra("address", data.getAddress());
					if (data.getWidth() > 0 && data.getHeight() > 0) {
						intent.putExtra("width", data.getWidth());
						intent.putExtra("height", data.getHeight());
					}
					activity.startActivity(intent);
				} else {
					doLoginAfterShowNotice();
				}
			}
		}.execute();
	}

	public void doLoginAfterShowNotice() {
		mIsShowing = false;
		ZtControlCenter.getInstance().login(mActivity, true, "");
	}
}
