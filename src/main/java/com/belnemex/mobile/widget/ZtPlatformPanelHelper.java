package com.belnemex.mobile.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面中心的外框, 每次显示一个页面
 */
public class ZtPlatformPanelHelper {
	private FrameLayout mFrameView;

	public void init(Activity activity) {
		mFrameView = new FrameLayout(activity);
	}

	public View getFrameView() {
		return mFrameView;
	}

	public void setContentView(View view) {
		// Only one page is attached at a time. Pages below stay in ZtManageInnerView's list while
		// detached. init must run first.
		mFrameView.removeAllViews();
		mFrameView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void destory() {
		if (mFrameView != null) {
			mFrameView.removeAllViews();
		}
	}
}
