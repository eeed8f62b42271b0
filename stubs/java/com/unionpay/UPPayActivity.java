// UnionPay stand-in: an activity started for a result; answers pay_result "cancel", or "success" once after a test's markNextPaid().
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
	private static boolean sNextPaid;

	public static synchronized void markNextPaid() {
		sNextPaid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once without showing a payment screen and never answers "fail", unlike the
		// real UnionPay control, which shows its pay screen and can return pay_result "fail".
		String result = "cancel";
		synchronized (UPPayActivity.class) {
			if (sNextPaid && getIntent().getStringExtra("tn") != null) {
				sNextPaid = false;
				result = "success";
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
