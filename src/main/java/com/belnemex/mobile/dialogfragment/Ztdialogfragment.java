package com.belnemex.mobile.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 显示一条提示信息的对话框
 */
public class Ztdialogfragment extends DialogFragment {
	private String mMessage;

	public Ztdialogfragment(String message) {
		mMessage = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setMessage(mMessage).setPositiveButton("确定", null).create();
	}
}
