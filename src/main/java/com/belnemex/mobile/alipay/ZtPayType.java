package com.belnemex.mobile.alipay;

public enum ZtPayType {
	/**
	 * Renaming a constant changes what name() and valueOf() give.
	 */
	wechat, zhifubao, upmp, maxError
}
