/*
 * Builds the personal-center home page with an optional logout button, a change-password row and a
 * bind-phone row. onCreateView inflates the layout and reads the BELNEMEX_LOGOUT_SHOW metadata,
 * then onActivityCreated wires the views, so the visibility flag is set before initView reads it.
 * Logout goes through ZtAPI, and its callback closes the center view and notifies the listeners.
 * The two rows pass numeric codes to ZtChangeCenterView, and a successful phone-binding callback
 * marks the row as bound.
 */
package com.belnemex.mobile.personcenter.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.ZtListeners;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.floatView.ZtFloatView;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.game.sdk.utils.ZTHttpUtils;

public class ZtPersonCenterFrgmentHomePage extends Fragment implements View.OnClickListener, ZtListeners.OnBindPhoneSucListener {
	private final String TAG = "ZtPersonCenterFrgmentHomePage";
	/**
	 * Single shared instance, created lazily while holding the class lock.
	 */
	private static ZtPersonCenterFrgmentHomePage mPersonCenterFrgmentHomePage;
	private LinearLayout mChangePwdLayout, mBindPhoneLayout;
	private TextView mBindPhoneStatus;
	/**
	 * Static, so one listener set through setOnLogoutFinishListener serves whichever instance runs
	 * the logout; it may be null.
	 */
	private static ZtListeners.OnLogoutFinishListener mOnLogoutFinishListener;

	/**注销账号是否可见  0:不可见，1：可见*/
	private int isLogoutShow;
	/**
	 * Only this metadata value shows the logout button; 0 or any other value hides it.
	 */
	private final int LOGOUT_SHOW = 1;

	public static synchronized ZtPersonCenterFrgmentHomePage getInstance() {
		if (mPersonCenterFrgmentHomePage == null) {
			mPersonCenterFrgmentHomePage = new ZtPersonCenterFrgmentHomePage();
		}
		return mPersonCenterFrgmentHomePage;
	}

	private void initView(View view) {
		Button logoutAccount = (Button) view.findViewById(R.id.zt_logout_account);
		logoutAccount.setText("注销账号");
		logoutAccount.setTextSize(20.0F);
		logoutAccount.setTextColor(Color.WHITE);
		logoutAccount.setVisibility(isLogoutShow == LOGOUT_SHOW ? View.VISIBLE : View.GONE);

		logoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logout the center view is closed first; the float view is then destroyed
                // and the result code is sent on the UI thread, also to the logout-finish listener.
                ZtAPI.getInstance().ztLogout(getActivity(), new BelneMexCallBackListener.OnCallbackListener() {
                    @Override
                    public void callback(final int code) {
                        ZtChangeCenterView.back(getActivity());
                        getActivity().runOnUiThread(new Runnable() {
						    @Override
							public void run() {
                                ZtFloatView.getInstance().onDestroyFloatView();
                                BelneMexCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
                                // The listener is optional, so it is notified only when one has
                                // been set.
                                if (mOnLogoutFinishListener != null) {
                                    mOnLogoutFinishListener.onLogoutFinishListener(code);
                                }
                            }
                        });
                    }
                });
            }
		});

		mChangePwdLayout = (LinearLayout) view.findViewById(R.id.zt_personal_center_changepwd_layout);
		mChangePwdLayout.setOnClickListener(this);
		mBindPhoneLayout = (LinearLayout) view.findViewById(R.id.zt_personal_center_changebindphone_layout);
		mBindPhoneLayout.setOnClickListener(this);
		mBindPhoneStatus = (TextView) view.findViewById(R.id.zt_personal_center_changebindphone_status);
		// Only the exact string "1" counts as bound; anything else shows the unbound text and
		// leaves the row clickable.
		if (ZtBaseInfo.gSessionObj.getBindPhone().equals("1")) {
			mBindPhoneStatus.setText("已绑定");
			// This must come after setOnClickListener, which makes the view clickable again.
			mBindPhoneLayout.setClickable(false);
		} else {
			mBindPhoneStatus.setText("未绑定");
		}
	}

	public static void setOnLogoutFinishListener(ZtListeners.OnLogoutFinishListener onLogoutFinishListener){
		mOnLogoutFinishListener = onLogoutFinishListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view created in onCreateView, which runs before this callback.
		initView(getView());
	}

	@Override
	public void onBindPhoneSucListener() {
		mBindPhoneStatus.setText("已绑定");
		mBindPhoneLayout.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v == mChangePwdLayout) {
			ZtChangeCenterView.toShowNextView(602, null);
		}else if (v == mBindPhoneLayout) {
			ZtChangeCenterView.toShowNextView(603, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.zt_personcenter_homepage_fragment, null);
		isLogoutShow = ZTHttpUtils.getIntFromMateData(getActivity(),"BELNEMEX_LOGOUT_SHOW");
		return view;
	}
}
