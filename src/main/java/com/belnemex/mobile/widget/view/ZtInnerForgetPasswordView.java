package com.belnemex.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.dialog.ZtForgetPasswordDialog;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.statistics.util.ToastUtils;

/**
 * 找回密码(604): 与忘记密码对话框同一流程(ZtForgetPasswordDialog 的三步), 成功后返回
 */
public class ZtInnerForgetPasswordView extends ZtFrameInnerView implements View.OnClickListener {

	private EditText mAccount, mPhone, mCode, mNewPassword, mConfirmPassword;

	public ZtInnerForgetPasswordView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
		isScrollView = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_forget_password, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("找回密码");
		mAccount = (EditText) view.findViewById(R.id.zt_forgetpwd_account_edit);
		mPhone = (EditText) view.findViewById(R.id.zt_forgetpwd_phone_edit);
		mCode = (EditText) view.findViewById(R.id.zt_forgetpwd_code_edit);
		mNewPassword = (EditText) view.findViewById(R.id.zt_set_password_new);
		mConfirmPassword = (EditText) view.findViewById(R.id.zt_set_password_confirm);
		view.findViewById(R.id.zt_forgetpwd_phone_btn).setOnClickListener(this);
		view.findViewById(R.id.zt_forgetpwd_code_btn).setOnClickListener(this);
		view.findViewById(R.id.zt_password_i_know).setOnClickListener(this);
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		final Context context = getContext();
		int id = v.getId();
		// The three steps are not ordered here. Each button sends its own request with the trimmed
		// fields as they stand, and 1 means success for all three.
		if (id == R.id.zt_forgetpwd_phone_btn) {
			ZtForgetPasswordDialog.sendCode(context, text(mAccount), text(mPhone), new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					ToastUtils.toastShow(context, code == 1 ? "验证码已发送" : "获取验证码失败，请核对账号和手机号");
				}
			});
		} else if (id == R.id.zt_forgetpwd_code_btn) {
			ZtForgetPasswordDialog.checkCode(context, text(mAccount), text(mCode), new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					ToastUtils.toastShow(context, code == 1 ? "验证成功，请设置新密码" : "验证码错误");
				}
			});
		} else if (id == R.id.zt_password_i_know) {
			ZtForgetPasswordDialog.resetPassword(context, text(mNewPassword), text(mConfirmPassword), new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					if (code == 1) {
						ToastUtils.toastShow(context, "密码修改成功，请重新登录");
						// The page closes only on success; on failure it stays so the user can
						// start again by getting a new code.
						ZtChangeCenterView.back(context);
					} else {
						ToastUtils.toastShow(context, "密码修改失败，请重新获取验证码");
					}
				}
			});
		}
	}
}
