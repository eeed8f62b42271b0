package com.belnemex.mobile.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnemex.mobile.base.R;

/**
 * 页面中心里每个页面的基类
 */
public abstract class ZtFrameInnerView extends LinearLayout {
	/** 是否显示页面中心的标题栏 */
	protected boolean isTitleVisible = false;
	/** 页面内容是否放入ScrollView */
	protected boolean isScrollView = false;
	/**
	 * Set by ZtManageInnerView before initView; back() passes it to the page below as closeViewID.
	 */
	int mViewId;

	public ZtFrameInnerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * 构造之后由ZtManageInnerView调用, 子类的成员此时已初始化
	 */
	void initView() {
		// Runs first so the flags a subclass sets here decide whether the title bar and the
		// ScrollView below are built.
		initVariable();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = getBaseView(inflater);
		if (isTitleVisible) {
			// Inflated without attaching, then added first, so the title bar sits above the
			// content.
			View title = inflater.inflate(R.layout.zt_title_bar, this, false);
			title.findViewById(R.id.zt_title_bar_button_left).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ZtChangeCenterView.back(getContext());
				}
			});
			addView(title);
		}
		if (isScrollView) {
			ScrollView scrollView = new ScrollView(getContext());
			scrollView.addView(view);
			view = scrollView;
		}
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Receives the whole page, not only the content view, so subclasses can also find title
		// bar views such as zt_title_bar_title.
		initChildView(this);
	}

	protected abstract View getBaseView(LayoutInflater inflater);

	protected abstract void initChildView(View view);

	protected void initVariable() {
	}

	/**
	 * @param isNew 前进打开时为true, 从后面的页面返回时为false
	 * @param closeViewID 返回时为关闭的页面id, 否则为-1
	 */
	protected void resume(boolean isNew, int closeViewID) {
	}

	protected void pause() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes to the previous page; other keys are left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZtChangeCenterView.back(getContext());
			return true;
		}
		return false;
	}
}
