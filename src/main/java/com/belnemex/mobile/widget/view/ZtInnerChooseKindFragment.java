package com.belnemex.mobile.widget.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnemex.mobile.ZtListeners;
import com.belnemex.mobile.alipay.ZtPayType;
import com.belnemex.mobile.base.R;
import com.belnemex.sdk.net.model.CoinInfo;

/**
 * 支付方式列表: 微信、支付宝、银联
 */
public class ZtInnerChooseKindFragment extends Fragment implements View.OnClickListener {

	public static CoinInfo mCoinInfo;
	/**
	 * Static: each getInstance call replaces the listener for every instance, not only the new
	 * one.
	 */
	private static ZtListeners.OnClickKindChooseListener mListener;
	private View[] mKinds;

	public static ZtInnerChooseKindFragment getInstance(ZtListeners.OnClickKindChooseListener listener) {
		mListener = listener;
		return new ZtInnerChooseKindFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zt_pay_fragement_kinds, container, false);
		mKinds = new View[] { view.findViewById(R.id.zt_weChatButton), view.findViewById(R.id.zt_alipayButton),
				view.findViewById(R.id.zt_upmpButton) };
		for (View kind : mKinds) {
			kind.setOnClickListener(this);
		}
		// WeChat starts selected, matching the money fragment's initial wechat type set in
		// ZtInnerPayCenterView.
		mKinds[0].setSelected(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the Alipay and UPMP buttons counts as WeChat.
		ZtPayType payType = ZtPayType.wechat;
		if (v.getId() == R.id.zt_alipayButton) {
			payType = ZtPayType.zhifubao;
		} else if (v.getId() == R.id.zt_upmpButton) {
			payType = ZtPayType.upmp;
		}
		for (View kind : mKinds) {
			kind.setSelected(kind == v);
		}
		ZtInnerPayCenterView.setmPayType(payType);
		((ZtInnerChooseMoneyFragment) getFragmentManager().findFragmentById(R.id.zt_pay_money)).setPageType(payType);
		if (mListener != null) {
			mListener.onClickKindChooseListener();
		}
	}
}
