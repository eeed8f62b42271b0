package com.belnemex.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.statistics.util.ToastUtils;

/**
 * 修改密码(602): 原密码和新密码, 结果 -84 成功 -85 失败
 */
public class ZtInnerChangePasswordView extends ZtFrameInnerView implements View.OnClickListener {

	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mConfirmPassword;
	private Button mConfirm;

	public ZtInnerChangePasswordView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
		isScrollView = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_changepwd_layout, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("修改密码");
		mOldPassword = (EditText) view.findViewById(R.id.zt_changepwd_old_pwd);
		mNewPassword = (EditText) view.findViewById(R.id.zt_changepwd_new_pwd);
		mConfirmPassword = (EditText) view.findViewById(R.id.zt_changepwd_confirm_pwd);
		mConfirm = (Button) view.findViewById(R.id.zt_changepwd_confirm_btn);
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldPassword = mOldPassword.getText().toString().trim();
		// Passwords are trimmed, so leading and trailing spaces never become part of them.
		final String newPassword = mNewPassword.getText().toString().trim();
		String confirmPassword = mConfirmPassword.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
			ToastUtils.toastShow(getContext(), "请输入原密码和新密码");
			return;
		}
		// A non-empty new password with an empty confirmation fails here as a mismatch.
		if (!newPassword.equals(confirmPassword)) {
			ToastUtils.toastShow(getContext(), "两次输入的新密码不一致");
			return;
		}
		// Disabled until the callback arrives; it is enabled again on success and on failure.
		mConfirm.setEnabled(false);
		// The context must be an Activity; ZtManageInnerView builds every page with its activity.
		final Activity activity = (Activity) getContext();
		ZtControlCenter.getInstance().changePassword(activity, oldPassword, newPassword, confirmPassword,
				new BelneMexCallBackListener.OnCallbackListener() {

					@Override
					public void callback(final int code) {
						// The view and toast changes are posted to the UI thread, whatever thread
						// the callback arrives on.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mConfirm.setEnabled(true);
								// Only -84 counts as success; every other code, -85 included, is
								// shown as a failure.
								if (code == -84) {
									// On success, the saved "belnemex_password" value becomes the
									// MD5 of the new, trimmed password.
									ImageUtils.setSharePreferences(activity, "belnemex_password", MD5.getMD5String(newPassword));
									ToastUtils.toastShow(activity, "密码修改成功");
									ZtChangeCenterView.back(activity);
								} else {
									ToastUtils.toastShow(activity, "密码修改失败，请检查原密码");
								}
							}
						});
					}
				});
	}
}
