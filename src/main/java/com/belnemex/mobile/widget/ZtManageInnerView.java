package com.belnemex.mobile.widget;

import android.app.Activity;

import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.widget.view.ZtInnerBBSMenuView;
import com.belnemex.mobile.widget.view.ZtInnerWebView;

import java.util.ArrayList;

/**
 * 按页面id生成页面, 并保存已打开页面的顺序
 */
public class ZtManageInnerView {
	private static final String TAG = "ZtManageInnerView";
	private Activity mActivity;
	private ZtPlatformPanelHelper mHelper;
	/**
	 * Open pages in order; the last one is shown. exit() empties the list.
	 */
	private ArrayList<ZtFrameInnerView> mViews = new ArrayList<ZtFrameInnerView>();

	public ZtManageInnerView(Activity activity, ZtPlatformPanelHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	/**
	 * Unknown ids give null, which showView handles.
	 */
	private ZtFrameInnerView createView(int viewId) {
		switch (viewId) {
		case 100: return new com.belnemex.mobile.widget.view.ZtInnerRegisterView(mActivity);
		case 101: return new com.belnemex.mobile.widget.view.ZtInnerRegisterPhoneView(mActivity);
		case 200: return new ZtInnerBBSMenuView(mActivity);
		case 600: return new com.belnemex.mobile.widget.view.ZtInnerPersonCenterView(mActivity);
		case 601: return new ZtInnerWebView(mActivity);
		case 602: return new com.belnemex.mobile.widget.view.ZtInnerChangePasswordView(mActivity);
		case 603: return new com.belnemex.mobile.widget.view.ZtInnerBindPhoneView(mActivity);
		case 604: return new com.belnemex.mobile.widget.view.ZtInnerForgetPasswordView(mActivity);
		case 9001: return new com.belnemex.mobile.widget.view.ZtInnerPayCenterView(mActivity);
		case 9002: return new com.belnemex.mobile.widget.view.ZtInnerAlipayView(mActivity);
		case 9003: return new com.belnemex.mobile.widget.view.ZtInnerUpmpView(mActivity);
		case 9070: return new com.belnemex.mobile.widget.view.ZtInnerPayResultView(mActivity);
		default: return null;
		}
	}

	public ZtFrameInnerView getCurrentContentView() {
		return mViews.isEmpty() ? null : mViews.get(mViews.size() - 1);
	}

	void showView(int viewId) {
		ZtFrameInnerView view = createView(viewId);
		if (view == null) {
			Log.e(TAG, "no view for id " + viewId);
			// An unknown id as the first page would leave an empty center, so the activity closes;
			// otherwise the current page stays.
			if (mViews.isEmpty()) {
				mActivity.finish();
			}
			return;
		}
		ZtFrameInnerView current = getCurrentContentView();
		if (current != null) {
			current.pause();
		}
		// The id and initView come before the page is added and shown; resume runs last, once the
		// page is attached.
		view.mViewId = viewId;
		view.initView();
		mViews.add(view);
		mHelper.setContentView(view);
		view.resume(true, -1);
	}

	void back() {
		// The first page has nothing below it, so back closes the whole center.
		if (mViews.size() <= 1) {
			exit();
			return;
		}
		ZtFrameInnerView closed = mViews.remove(mViews.size() - 1);
		closed.pause();
		ZtFrameInnerView current = getCurrentContentView();
		mHelper.setContentView(current);
		// The uncovered page learns which page closed, for example 602 after a password change.
		current.resume(false, closed.mViewId);
	}

	void exit() {
		ZtFrameInnerView current = getCurrentContentView();
		if (current != null) {
			current.pause();
		}
		mViews.clear();
		// exit can be reached when the activity is already finishing; finish is not called a
		// second time.
		if (!mActivity.isFinishing()) {
			mActivity.finish();
		}
	}
}
