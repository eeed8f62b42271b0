package com.belnemex.game.sdk.plugin;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTPayResult;
import com.belnemex.game.sdk.ZTSDK;
import com.tencent.ysdk.api.YSDKApi;

/**
 * The channel's pay (YSDK): the order id goes along and comes back with the result.
 */
public class BelnemexPay implements YSDKApi.PayListener {
	private static BelnemexPay instance;

	public static BelnemexPay getInstance() {
		if (instance == null) {
			instance = new BelnemexPay();
		}
		return instance;
	}

	public void pay(ZTPayParams params) {
		// This object is the listener, so the answer comes back through OnPayNotify.
		YSDKApi.pay(params.getServerId(), String.valueOf(params.getPrice()), params.getOrderID(), this);
	}

	@Override
	public void OnPayNotify(YSDKApi.PayRet ret) {
		// Every flag other than FLAG_SUCC is reported as a failed pay.
		ZTSDK.getInstance().onPayResult(new ZTPayResult(ret.ysdkExtInfo, ret.flag == YSDKApi.FLAG_SUCC));
	}
}
