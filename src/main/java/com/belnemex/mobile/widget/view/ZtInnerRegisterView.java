package com.belnemex.mobile.widget.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.ZtLoginControl;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.custom.CustProgressDialog;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.statistics.util.ToastUtils;

/**
 * 账号注册(100): 账号和密码注册, 成功后自动登录
 */
public class ZtInnerRegisterView extends ZtFrameInnerView implements View.OnClickListener {

	/**
	 * These three views are found in initChildView, so they are null until that has run.
	 */
	private EditText mAccount;
	private EditText mPassword;
	private Button mRegister;

	public ZtInnerRegisterView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
		isScrollView = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_register, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("注册账号");
		mAccount = (EditText) view.findViewById(R.id.zt_account_register_account);
		mPassword = (EditText) view.findViewById(R.id.zt_account_register_password);
		mRegister = (Button) view.findViewById(R.id.zt_register_button);
		mRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String account = mAccount.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		// Input is trimmed first, so an account or password made only of spaces counts as empty.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			ToastUtils.toastShow(getContext(), "请输入账号和密码");
			return;
		}
		// Disabled until the reply arrives so a second tap cannot start a second registration;
		// onPostExecute turns it back on whatever the result.
		mRegister.setEnabled(false);
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				return ZtLoginControl.getInstance().startRegister(getContext(), account, password);
			}

			@Override
			protected void onPostExecute(Integer result) {
				mRegister.setEnabled(true);
				// -92 is success, -95, -94 and -93 each have their own message, and any other code
				// is shown as a network error.
				switch (result) {
				case -92:
					// false because this view registers by account name, not phone number.
					registerSuccess(getContext(), account, password, false);
					break;
				case -95:
					ToastUtils.toastShow(getContext(), "用户名已存在");
					break;
				case -94:
					ToastUtils.toastShow(getContext(), "该手机号码已注册");
					break;
				case -93:
					ToastUtils.toastShow(getContext(), "账号或密码不符合规则");
					break;
				default:
					ToastUtils.toastShow(getContext(), getContext().getString(R.string.zt_network_error));
					break;
				}
			}
		}.execute();
	}

	/**
	 * 注册成功: 通知注册监听并自动登录, 登录结束关闭等待框时返回
	 */
	static void registerSuccess(Context context, String account, String password, boolean isPhone) {
		ToastUtils.toastShow(context, "注册成功，正在登录");
		if (BelneMexCallBackListener.mRegisterListener != null) {
			// The register listener gets -92, the same code onPostExecute treats as success.
			BelneMexCallBackListener.mRegisterListener.callback(-92);
		}
		// The wait dialog is handed to the control center before registerSuccess starts the login.
		ZtControlCenter.getInstance().setmDialog(new CustProgressDialog(context, R.style.zt_LoginDialog, "正在登录"));
		ZtControlCenter.getInstance().registerSuccess(context, account, password, isPhone);
	}
}
