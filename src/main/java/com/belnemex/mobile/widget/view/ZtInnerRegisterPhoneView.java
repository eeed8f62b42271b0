package com.belnemex.mobile.widget.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.mobile.ZtLoginControl;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.sdk.net.model.CommenHttpResult;
import com.belnemex.sdk.net.model.RegisterModel;
import com.belnemex.statistics.util.ToastUtils;

/**
 * 手机注册(101): 手机号获取验证码, 验证码和密码注册, 成功后自动登录
 */
public class ZtInnerRegisterPhoneView extends ZtFrameInnerView implements View.OnClickListener {

	private EditText mPhone;
	private EditText mCode;
	private EditText mPassword;
	private Button mGetCode;
	private Button mSubmit;

	public ZtInnerRegisterPhoneView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
		isScrollView = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_account_register_phone, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("手机注册");
		mPhone = (EditText) view.findViewById(R.id.zt_register_phone_input_number);
		mCode = (EditText) view.findViewById(R.id.zt_register_phone_input_code);
		mPassword = (EditText) view.findViewById(R.id.zt_register_phone_input_password);
		mGetCode = (Button) view.findViewById(R.id.zt_register_phone_verification_code);
		mGetCode.setOnClickListener(this);
		mSubmit = (Button) view.findViewById(R.id.zt_register_phone_submit_regitser);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String phone = mPhone.getText().toString().trim();
		// The phone number is checked for both buttons, before it is known which one was pressed.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(getContext(), "请输入手机号");
			return;
		}
		if (v == mGetCode) {
			getCode(phone);
		} else if (v == mSubmit) {
			register(phone, mCode.getText().toString().trim(), mPassword.getText().toString().trim());
		}
	}

	private void getCode(final String phone) {
		// Disabled until the result arrives; it is enabled again whatever the outcome.
		mGetCode.setEnabled(false);
		new AsyncTask<Void, Void, CommenHttpResult>() {

			@Override
			protected CommenHttpResult doInBackground(Void... params) {
				return ZtLoginControl.getInstance().getregistervericationcode(getContext(), phone);
			}

			@Override
			protected void onPostExecute(CommenHttpResult result) {
				mGetCode.setEnabled(true);
				// A null result is shown as a network error; a result other than 1 shows the
				// server's message.
				if (result == null) {
					ToastUtils.toastShow(getContext(), getContext().getString(R.string.zt_network_error));
				} else {
					ToastUtils.toastShow(getContext(), result.getRet() == 1 ? "验证码已发送" : result.getMsg());
				}
			}
		}.execute();
	}

	private void register(final String phone, final String code, final String password) {
		// The code and password are checked only on submit, not when requesting a code.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
			ToastUtils.toastShow(getContext(), "请输入验证码和密码");
			return;
		}
		mSubmit.setEnabled(false);
		new AsyncTask<Void, Void, RegisterModel>() {

			@Override
			protected RegisterModel doInBackground(Void... params) {
				return ZtLoginControl.getInstance().startphoneregister(getContext(), phone, password, code, phone);
			}

			@Override
			protected void onPostExecute(RegisterModel result) {
				mSubmit.setEnabled(true);
				if (result == null) {
					ToastUtils.toastShow(getContext(), getContext().getString(R.string.zt_network_error));
				} else if (result.getRet() == 1) {
					// On success, registration finishes through
					// ZtInnerRegisterView.registerSuccess with the phone number and the password
					// as typed.
					ZtInnerRegisterView.registerSuccess(getContext(), phone, password, true);
				} else if (result.getError() == -7) {
					ToastUtils.toastShow(getContext(), "验证码错误");
				} else if (result.getError() == -8) {
					ToastUtils.toastShow(getContext(), "该手机号码已注册");
				} else {
					ToastUtils.toastShow(getContext(), "注册失败，请检查密码");
				}
			}
		}.execute();
	}
}
