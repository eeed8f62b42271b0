package com.belnemex.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtLoginControl;
import com.belnemex.mobile.base.R;
import com.belnemex.statistics.util.ToastUtils;

/**
 * 忘记密码对话框：获取验证码、验证、设置新密码。三步的静态方法也供找回密码页面调用。
 */
public class ZtForgetPasswordDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private View mLayout;
	private EditText mAccount, mPhone, mCode, mNewPassword, mConfirmPassword;

	public ZtForgetPasswordDialog(Context context) {
		super(context, R.style.zt_LoginDialog);
		// The context must be an Activity; any other type throws ClassCastException here.
		mActivity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.zt_forget_password, null);
		setContentView(view);
		mLayout = view.findViewById(R.id.zt_forget_password_layout);
		mAccount = (EditText) view.findViewById(R.id.zt_forgetpwd_account_edit);
		mPhone = (EditText) view.findViewById(R.id.zt_forgetpwd_phone_edit);
		mCode = (EditText) view.findViewById(R.id.zt_forgetpwd_code_edit);
		mNewPassword = (EditText) view.findViewById(R.id.zt_set_password_new);
		mConfirmPassword = (EditText) view.findViewById(R.id.zt_set_password_confirm);
		view.findViewById(R.id.zt_forgetpwd_phone_btn).setOnClickListener(this);
		view.findViewById(R.id.zt_forgetpwd_code_btn).setOnClickListener(this);
		view.findViewById(R.id.zt_password_i_know).setOnClickListener(this);
		// Back or cancel reopens the login dialog with the typed account and an empty password.
		// dismiss() does not fire this, so the success path below opens only one login dialog.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ZtLoginControl.createLoginDialog(mActivity, text(mAccount), "", true).show();
			}
		});
	}

	public void setViewSize(LinearLayout.LayoutParams params) {
		mLayout.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Read once per click. Steps one and two send it, and it refills the login dialog after a
		// reset.
		final String account = text(mAccount);
		int id = v.getId();
		if (id == R.id.zt_forgetpwd_phone_btn) {
			sendCode(mActivity, account, text(mPhone), new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					ToastUtils.toastShow(mActivity, code == 1 ? "验证码已发送" : "获取验证码失败，请核对账号和手机号");
				}
			});
		} else if (id == R.id.zt_forgetpwd_code_btn) {
			checkCode(mActivity, account, text(mCode), new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					ToastUtils.toastShow(mActivity, code == 1 ? "验证成功，请设置新密码" : "验证码错误");
				}
			});
		} else if (id == R.id.zt_password_i_know) {
			// Captured now so the login dialog is filled with exactly the password that was sent.
			final String password = text(mNewPassword);
			resetPassword(mActivity, password, text(mConfirmPassword), new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					if (code == 1) {
						ToastUtils.toastShow(mActivity, "密码修改成功，请重新登录");
						dismiss();
						ZtLoginControl.createLoginDialog(mActivity, account, password, true).show();
					} else {
						ToastUtils.toastShow(mActivity, "密码修改失败，请重新获取验证码");
					}
				}
			});
		}
	}

	/**
	 * Trims both ends, so spaces around every field, passwords included, are dropped.
	 */
	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	/**
	 * 第一步：向账号绑定的手机发送验证码，结果码 1 为成功
	 */
	public static void sendCode(final Context context, final String account, final String phone,
			final BelneMexCallBackListener.OnCallbackListener listener) {
		// On empty input only a toast is shown; the listener is never called.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(context, "请输入账号和手机号");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The server call runs on this worker thread, and its result code goes to the
				// listener through sendEmptyMessage.
				listener.sendEmptyMessage(ZtLoginControl.getInstance().startFindPasswordCode(context, account, phone));
			}
		}).start();
	}

	/**
	 * 第二步：验证验证码，结果码 1 为成功
	 */
	public static void checkCode(final Context context, final String account, final String code,
			final BelneMexCallBackListener.OnCallbackListener listener) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
			ToastUtils.toastShow(context, "请输入账号和验证码");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.sendEmptyMessage(ZtLoginControl.getInstance().startPasswordCodeCheck(context, account, code));
			}
		}).start();
	}

	/**
	 * 第三步：为已验证的账号设置新密码，结果码 1 为成功
	 */
	public static void resetPassword(final Context context, final String password, final String confirm,
			final BelneMexCallBackListener.OnCallbackListener listener) {
		if (TextUtils.isEmpty(password)) {
			ToastUtils.toastShow(context, "请输入新密码");
			return;
		}
		// An exact, case-sensitive match. The confirm copy is still sent to the server.
		if (!password.equals(confirm)) {
			ToastUtils.toastShow(context, "两次输入的密码不一致");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.sendEmptyMessage(ZtLoginControl.getInstance().startFindPassword(context, password, confirm));
			}
		}).start();
	}
}
