package com.belnemex.mobile.alipay;

/**
 * 检查支付宝返回的结果串: result={...} 中须带有签名和 success="true"
 */
public class ZtResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ZtResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		int start = mContent == null ? -1 : mContent.indexOf("result={");
		if (start < 0 || mContent.indexOf("}", start) < 0) {
			return RESULT_INVALID_PARAM;
		}
		String result = mContent.substring(start + "result={".length(), mContent.lastIndexOf("}"));
		if (!result.contains("&sign=\"") || !result.contains("success=\"true\"")) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		return RESULT_CHECK_SIGN_SUCCEED;
	}
}
