package com.belnemex.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belnemex.mobile.base.R;

/**
 * 等待框: 转圈和一行提示文字
 */
public class CustProgressDialog extends Dialog {

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		// The layout must be set before findViewById, or the text view lookup returns null.
		setContentView(R.layout.zt_progressdialog);
		((TextView) findViewById(R.id.zt_progressdialog_content)).setText(message);
	}
}
