package com.belnemex.mobile.alipay;

import com.belnemex.sdk.net.utilss.Rsa;

/**
 * 检查支付宝返回的结果串: result={...} 中 &sign_type= 之前的内容须带有支付宝公钥验证通过的 RSA 签名
 */
public class ZtResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ZtResultChecker(String content) {
		mContent = content;
	}

	/**
	 * Returns 0 when there is no result={ with a } after it, 1 when a marker is missing or the
	 * check fails, and 2 when it passes.
	 */
	public int checkSign() {
		int start = mContent == null ? -1 : mContent.indexOf("result={");
		if (start < 0 || mContent.indexOf("}", start) < 0) {
			return RESULT_INVALID_PARAM;
		}
		// Runs up to the last } in the whole content, not the first one after start.
		String result = mContent.substring(start + "result={".length(), mContent.lastIndexOf("}"));
		int signType = result.indexOf("&sign_type=");
		// For example, result={a=1&sign_type="RSA"&sign="xyz"} gives the signed text "a=1" and the
		// sign "xyz".
		int sign = result.indexOf("&sign=\"");
		if (signType < 0 || sign < 0) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		sign += "&sign=\"".length();
		// 应用未持有支付宝公钥(与 ZtControlAllPay.sign 的空私钥一样), 验签不会通过
		return Rsa.doCheck(result.substring(0, signType), result.substring(sign, result.indexOf("\"", sign)), "")
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
