package com.belnemex.mobile.floatView.onlistener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnemex.mobile.log.Log;

/**
 * 悬浮按钮的拖动；贴边隐藏时半透明显示
 */
public class ZtFloatViewOntouch implements View.OnTouchListener {
	private static ZtFloatViewOntouch mInstance;
	private View mFloatView;
	private boolean mIsHint;
	private float mDownX, mDownY;
	private int mStartLeft, mStartTop;
	private boolean mMoved;

	public static ZtFloatViewOntouch getInstance() {
		if (mInstance == null) {
			mInstance = new ZtFloatViewOntouch();
		}
		return mInstance;
	}

	public void setFloatView(View view) {
		mFloatView = view;
		if (view != null) {
			view.setAlpha(mIsHint ? 0.5f : 1f);
		}
	}

	/**
	 * @param isHint 是否贴边隐藏
	 * @param code 调用处的标识
	 */
	public void setFloatHint(boolean isHint, int code) {
		mIsHint = isHint;
		Log.d("belnemex", "isFloatHint:" + isHint + " code:" + code);
		if (mFloatView != null) {
			mFloatView.setAlpha(isHint ? 0.5f : 1f);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mStartLeft = params.leftMargin;
			mStartTop = params.topMargin;
			mMoved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - mDownX);
			int dy = (int) (event.getRawY() - mDownY);
			if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
				mMoved = true;
			}
			if (mMoved) {
				params.leftMargin = Math.max(0, mStartLeft + dx);
				params.topMargin = Math.max(0, mStartTop + dy);
				v.setLayoutParams(params);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				v.performClick();
			}
			return true;
		default:
			return false;
		}
	}
}
