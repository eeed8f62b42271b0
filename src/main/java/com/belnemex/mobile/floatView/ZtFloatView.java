package com.belnemex.mobile.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.floatView.onlistener.ZtFloatViewOntouch;

/**
 * 登录后显示在游戏上的悬浮按钮，点击进入个人中心
 */
public class ZtFloatView {
	private static ZtFloatView mInstance;
	private View mFloatView;

	public static ZtFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new ZtFloatView();
		}
		return mInstance;
	}

	public void startFloatView(final Activity activity) {
		if (mFloatView != null) {
			return;
		}
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mFloatView = LayoutInflater.from(activity).inflate(R.layout.zt_service_floatwindow, content, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 4;
		mFloatView.setOnTouchListener(ZtFloatViewOntouch.getInstance());
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZtControlCenter.getInstance().enterPersonalCenter(activity);
			}
		});
		content.addView(mFloatView, params);
		ZtFloatViewOntouch.getInstance().setFloatView(mFloatView);
	}

	public void onDestroyFloatView() {
		if (mFloatView != null) {
			ViewGroup parent = (ViewGroup) mFloatView.getParent();
			if (parent != null) {
				parent.removeView(mFloatView);
			}
			mFloatView = null;
			ZtFloatViewOntouch.getInstance().setFloatView(null);
		}
	}
}
