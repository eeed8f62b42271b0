package com.belnemex.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.ZtLoginControl;
import com.belnemex.mobile.base.R;
import com.belnemex.sdk.net.model.FastRegResult;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.statistics.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录对话框：账号、密码、历史账号、登录、注册、手机注册、一键注册、忘记密码
 */
public class ZtLoginDialog extends Dialog implements View.OnClickListener {
	/**
	 * Static, so every login dialog shares it. setList replaces it whole, and the history popup
	 * reads it by position.
	 */
	private static List<LoginInfo> mList = new ArrayList<LoginInfo>();

	private Activity mActivity;
	private View mLayout;
	private EditText mAccount, mPassword;
	private Button mLogin;
	/**
	 * false means the password was filled from history rather than typed.
	 */
	private boolean mIsInput = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled for every result, so a failed login can be tried again.
			mLogin.setEnabled(true);
			switch (msg.what) {
			// -96 is success: the dialog closes, and the login-process listener, if one is set,
			// gets message 0.
			case -96:
				dismiss();
				if (BelneMexCallBackListener.mOnLoginProcessListener != null) {
					BelneMexCallBackListener.mOnLoginProcessListener.sendEmptyMessage(0);
				}
				break;
			case -98:
				ToastUtils.toastShow(mActivity, "密码错误，请重新输入");
				break;
			case -97:
				ToastUtils.toastShow(mActivity, "用户名或密码为空");
				break;
			default:
				ToastUtils.toastShow(mActivity, "登录失败，请检查账号或网络");
				break;
			}
		}
	};

	public ZtLoginDialog(Context context) {
		super(context, R.style.zt_LoginDialog);
		mActivity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.zt_login, null);
		setContentView(view);
		mLayout = view.findViewById(R.id.zt_account_layout);
		mAccount = (EditText) view.findViewById(R.id.zt_account_login_account);
		mPassword = (EditText) view.findViewById(R.id.zt_account_login_password);
		mLogin = (Button) view.findViewById(R.id.zt_account_login_log);
		mPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including one made by setPasswordText, marks the password as typed
				// again.
				mIsInput = true;
			}
		});
		mLogin.setOnClickListener(this);
		view.findViewById(R.id.zt_account_login_more).setOnClickListener(this);
		view.findViewById(R.id.zt_login_forget_password).setOnClickListener(this);
		view.findViewById(R.id.zt_account_login_reg).setOnClickListener(this);
		view.findViewById(R.id.zt_account_login_reg_phone).setOnClickListener(this);
		view.findViewById(R.id.zt_account_register_quick).setOnClickListener(this);
	}

	public static void setList(List<LoginInfo> list) {
		// null becomes an empty list, so showHistory never iterates null.
		mList = list == null ? new ArrayList<LoginInfo>() : list;
	}

	public void setViewSize(RelativeLayout.LayoutParams params) {
		mLayout.setLayoutParams(params);
	}

	public void setAccountText(String account) {
		mAccount.setText(account);
	}

	public void setPasswordText(String password) {
		mPassword.setText(password);
	}

	/**
	 * @param isInput true 时密码为输入的明文
	 */
	public void setIsInput(boolean isInput) {
		mIsInput = isInput;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zt_account_login_log) {
			// The account is trimmed but the password is not, so spaces in a password count.
			login(mAccount.getText().toString().trim(), mPassword.getText().toString());
		} else if (id == R.id.zt_account_login_more) {
			showHistory();
		} else if (id == R.id.zt_login_forget_password) {
			ZtLoginControl.createForgetPasswordDialog(mActivity).show();
		} else if (id == R.id.zt_account_login_reg) {
			dismiss();
			ZtControlCenter.getInstance().register(mActivity);
		} else if (id == R.id.zt_account_login_reg_phone) {
			dismiss();
			ZtControlCenter.getInstance().registerbyphone(mActivity);
		} else if (id == R.id.zt_account_register_quick) {
			fastRegister();
		}
	}

	private void login(String account, String password) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			ToastUtils.toastShow(mActivity, "请输入账号和密码");
			return;
		}
		// Stays disabled until mHandler gets a result, so a second tap can't start a second login.
		mLogin.setEnabled(false);
		// Results from the login thread come back to this dialog's handler.
		ZtLoginControl.setmHandler(mHandler);
		ZtLoginControl.getInstance().startLoginThread(mActivity, account, password, mIsInput);
	}

	private void showHistory() {
		final ListPopupWindow popup = new ListPopupWindow(mActivity);
		List<String> names = new ArrayList<String>();
		for (LoginInfo info : mList) {
			names.add(info.getU());
		}
		popup.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
		popup.setAnchorView(mAccount);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches mList because names was built from it in the same order.
				LoginInfo info = mList.get(position);
				setAccountText(info.getU());
				setPasswordText(info.getP());
				// Must come after setPasswordText, whose text watcher has just set mIsInput back
				// to true.
				setIsInput(false);
				popup.dismiss();
			}
		});
		popup.show();
	}

	private void fastRegister() {
		new AsyncTask<Void, Void, FastRegResult>() {
			@Override
			protected FastRegResult doInBackground(Void... params) {
				// Runs off the main thread; onPostExecute below runs on it.
				return ZtLoginControl.getInstance().getRandomAccount(mActivity);
			}

			@Override
			protected void onPostExecute(FastRegResult result) {
				// Only ret 1 is success, and a null result counts as failure.
				if (result == null || result.getRet() != 1) {
					ToastUtils.toastShow(mActivity, "一键注册失败，请稍后再试");
					return;
				}
				setAccountText(result.getUname());
				setPasswordText(result.getPwd());
				ToastUtils.toastShow(mActivity, "注册成功，账号：" + result.getUname() + " 密码：" + result.getPwd() + "，请牢记");
				// Logs in with the server's values directly. mIsInput is true here because
				// setPasswordText just ran.
				login(result.getUname(), result.getPwd());
			}
		}.execute();
	}
}
