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
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtFrameInnerView;
import com.belnemex.statistics.util.ToastUtils;

/**
 * 绑定手机(603): 手机号获取验证码, 验证码绑定, 成功后个人中心显示已绑定
 */
public class ZtInnerBindPhoneView extends ZtFrameInnerView implements View.OnClickListener {

	private EditText mPhone;
	private EditText mCode;
	private Button mGetCode;
	private Button mBind;

	public ZtInnerBindPhoneView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = true;
		isScrollView = true;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.zt_bindingphone_layout, null);
	}

	@Override
	protected void initChildView(View view) {
		((TextView) view.findViewById(R.id.zt_title_bar_title)).setText("绑定手机");
		mPhone = (EditText) view.findViewById(R.id.zt_bindingphone_phone_edit);
		mCode = (EditText) view.findViewById(R.id.zt_bindingphone_code_edit);
		mGetCode = (Button) view.findViewById(R.id.zt_bindingphone_phone_Btn);
		mGetCode.setOnClickListener(this);
		mBind = (Button) view.findViewById(R.id.zt_bindingphone_code_btn);
		mBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each button checks only its own field. Binding sends only the code; the phone number is
		// not sent again.
		if (v == mGetCode) {
			String phone = mPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getContext(), "请输入手机号");
				return;
			}
			request(mGetCode, true, phone);
		} else if (v == mBind) {
			String code = mCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getContext(), "请输入验证码");
				return;
			}
			request(mBind, false, code);
		}
	}

	/**
	 * isCode 为true时获取验证码, 否则用验证码绑定; 结果 1 为成功
	 */
	private void request(final Button button, final boolean isCode, final String value) {
		// Disabled until the result arrives so the same request is not sent twice; both result
		// paths enable it again.
		button.setEnabled(false);
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Runs off the UI thread. A result of 1 means success; for a code request, -9
				// means a bad phone format and -8 means the phone is in use; for binding, -7 means
				// a wrong code.
				return isCode ? ZtLoginControl.getInstance().startGetBindingCode(getContext(), value)
						: ZtLoginControl.getInstance().startGetBinding(getContext(), value);
			}

			@Override
			protected void onPostExecute(Integer result) {
				button.setEnabled(true);
				if (isCode) {
					ToastUtils.toastShow(getContext(), result == 1 ? "验证码已发送"
							: result == -9 ? "手机号码格式错误" : result == -8 ? "该手机号码已被使用" : "获取验证码失败");
				} else if (result == 1) {
					// The session is marked as bound before going back, so pages opened afterwards
					// see it.
					ZtBaseInfo.gSessionObj.setBindPhone("1");
					ToastUtils.toastShow(getContext(), "绑定成功");
					// The home page fragment is updated only while its view exists.
					if (ZtPersonCenterFrgmentHomePage.getInstance().getView() != null) {
						ZtPersonCenterFrgmentHomePage.getInstance().onBindPhoneSucListener();
					}
					ZtChangeCenterView.back(getContext());
				} else {
					ToastUtils.toastShow(getContext(), result == -7 ? "验证码错误" : "绑定失败");
				}
			}
		}.execute();
	}
}
