// Alipay stand-in: answers every payment "cancelled" (6001); only after a test's markNextPaid() does the next one answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean sNextPaid;

	public PayTask(Activity activity) {
	}

	public static synchronized void markNextPaid() {
		sNextPaid = true;
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			if (sNextPaid) {
				sNextPaid = false;
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
