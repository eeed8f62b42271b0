package com.belnemex.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnemex.mobile.alipay.ZtPayType;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.sdk.net.model.CoinInfo;

/**
 * 支付中心(9001): 上方选择支付方式, 下方为订单信息与确认支付
 */
public class ZtInnerPayCenterView extends ZtFrameInnerView {

	/**
	 * Static and shared: each new pay center reloads it from preferences and hands the same object
	 * to ZtInnerChooseKindFragment.
	 */
	public static CoinInfo mCoinInfo;
	private static ZtPayType mPayType;

	public ZtInnerPayCenterView(Context context) {
		super(context);
		mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(context);
		ZtInnerChooseKindFragment.mCoinInfo = mCoinInfo;
		// The payment callback flag is reset for every new pay center.
		ZtBaseInfo.gIsPayCallback = false;
	}

	public static void setmPayType(ZtPayType payType) {
		mPayType = payType;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_pay_fragement_center, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("支付中心");
	}

	@Override
	protected void resume(boolean isNew, int closeViewID) {
		// Fragments are added only on first opening; returning from a later page keeps the
		// existing ones.
		if (isNew) {
			ZtInnerChooseMoneyFragment money = new ZtInnerChooseMoneyFragment();
			// The money fragment is also the kind list's listener, and it starts on WeChat to
			// match the kind list's preselection.
			money.setPageType(ZtPayType.wechat);
			((Activity) getContext()).getFragmentManager().beginTransaction()
					.replace(R.id.zt_pay_kinds, ZtInnerChooseKindFragment.getInstance(money))
					.replace(R.id.zt_pay_money, money).commit();
		}
	}
}
