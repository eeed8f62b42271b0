package com.belnemex.mobile.widget.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentGift;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentMSG;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.util.ToastUtils;
import com.belnemex.statistics.util.Util;

/**
 * 个人中心(页面600): 首页、礼包、消息三个标签, 标签页的fragment放在zt_personcenter_fragment中
 */
public class ZtInnerPersonCenterView extends ZtFrameInnerView implements View.OnClickListener {
	private RadioButton mHomeTab, mGiftTab, mMsgTab;
	/** 等待数据后要显示的标签 */
	private View mWaitTab;

	public ZtInnerPersonCenterView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
		isScrollView = false;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_personal_center, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("个人中心");
		mHomeTab = (RadioButton) view.findViewById(R.id.zt_personcenter_homepage);
		mGiftTab = (RadioButton) view.findViewById(R.id.zt_personcenter_gift);
		mMsgTab = (RadioButton) view.findViewById(R.id.zt_personcenter_msg);
		mHomeTab.setOnClickListener(this);
		mGiftTab.setOnClickListener(this);
		mMsgTab.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isNew, int closeViewID) {
		if (isNew) {
			// 1:首页 2:礼包 3:消息
			int number = ImageUtils.getIntKeyForValue(getContext(), "belnemex_personcenter_radiobutton_number");
			RadioButton tab = number == 2 ? mGiftTab : number == 3 ? mMsgTab : mHomeTab;
			tab.setChecked(true);
			// setChecked does not invoke this click handler, so it is called directly to load the
			// tab.
			onClick(tab);
		}
	}

	@Override
	public void onClick(View v) {
		// A later click replaces the waiting tab, so only the latest tab is shown when its data
		// arrives.
		mWaitTab = v;
		if (v == mHomeTab) {
			// The home tab needs no request and is shown at once.
			showFragment(ZtPersonCenterFrgmentHomePage.getInstance());
		} else if (v == mGiftTab) {
			// The reply comes to mPersonHandler as 10016, or as -10000 on failure.
			SystemService.getInstance().getGiftData(ZtBaseInfo.gAppId, Util.getDeviceParams(getContext()), mPersonHandler,
					10016, -10000, ZtBaseInfo.gSessionObj.getSessionid(), ZtAPI.getInstance().ztGetAccount(getContext()),
					ZtAPI.getInstance().ztGetUid());
		} else if (v == mMsgTab) {
			SystemService.getInstance().getMsgData(ZtBaseInfo.gAppId, Util.getDeviceParams(getContext()), mPersonHandler,
					10015, -10000, ZtBaseInfo.gSessionObj.getSessionid(), ZtAPI.getInstance().ztGetAccount(getContext()),
					ZtAPI.getInstance().ztGetUid());
		}
	}

	@Override
	protected void pause() {
		// Replies that arrive after the page is covered still update the fragments' data but do
		// not switch tabs.
		mWaitTab = null;
	}

	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
		// Removes every back stack entry, so each tab starts with nothing stacked over it.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.zt_personcenter_fragment, fragment).commit();
	}

	/**
	 * 10015 消息数据, 10016 礼包数据 (本页面请求的或fragment刷新后传上来的), -10000 请求失败
	 */
	private Handler mPersonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10015:
				// The data goes to the fragment even when no tab is waiting for it, for example
				// after a fragment's own refresh.
				ZtPersonCenterFrgmentMSG.getInstance().addData((MsgFragmentJBean) msg.obj, mPersonHandler);
				if (mWaitTab == mMsgTab) {
					mWaitTab = null;
					showFragment(ZtPersonCenterFrgmentMSG.getInstance());
				}
				break;
			case 10016:
				ZtPersonCenterFrgmentGift.getInstance().addDataToFragment((GiftFragmentJBean) msg.obj, mPersonHandler);
				if (mWaitTab == mGiftTab) {
					mWaitTab = null;
					showFragment(ZtPersonCenterFrgmentGift.getInstance());
				}
				break;
			// A failure cancels whichever tab was waiting; the fragment already shown stays.
			case -10000:
				mWaitTab = null;
				ToastUtils.toastShow(getContext(), "获取数据失败，请检查网络");
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
		// Back first pops fragments inside the tab; only when that stack is empty does it go back
		// a page.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
