/*
 * Runs the account flows of the mobile client: it builds the login and forgot-password dialogs
 * sized to the screen, and it performs login, logout, registration, password change, password
 * recovery and phone binding through LoginService and SystemService. State is shared through
 * statics. The singleton holds the two services, the session lives in ZtBaseInfo.gSessionObj, and
 * the last account and hashed password are kept in preferences through ImageUtils. Instance
 * methods depend on getInstance() having run, because only the constructor creates the services.
 * Results are turned into negative status codes and returned, or delivered through the Handler or
 * BelneMexCallBackListener.
 */
package com.belnemex.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.PhoneBaseInfoHelper;
import com.belnemex.mobile.dialog.ZtForgetPasswordDialog;
import com.belnemex.mobile.dialog.ZtLoginDialog;
import com.belnemex.mobile.floatView.ZtFloatView;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.BBSUrl;
import com.belnemex.sdk.net.model.CommenHttpResult;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.FastRegResult;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.sdk.net.model.LoginReturn;
import com.belnemex.sdk.net.model.RegisterModel;
import com.belnemex.sdk.net.service.LoginService;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.sdk.net.utilss.MD5;

import java.util.HashMap;
import java.util.List;

public class ZtLoginControl {
	private static final String TAG = "ZtLoginControl";

	/**
	 * Created lazily by getInstance(); kept static so the services built by its constructor stay
	 * reachable from static and instance members.
	 */
	private static ZtLoginControl mLoginControl = null;
	/**
	 * Assigned only in the private constructor, so both stay null until getInstance() has been
	 * called once; every instance method dereferences them.
	 */
	private static SystemService mSystemService = null;
	private static LoginService mLoginService = null;

	/**
	 * When set, LoginThread posts its raw status code here and skips the login process listener.
	 */
	private static Handler mHandler = null;

	/**
	 * At most one of these two dialogs is kept at a time, because every create method calls
	 * clearAllDialog() first.
	 */
	private static ZtLoginDialog mLoginDialog = null;
	private static ZtForgetPasswordDialog mForgetPasswordDialog = null;
    /**
     * Called after a successful login in both startAutoLogin and LoginThread, after the session
     * and credentials are saved and before the float view starts.
     */
    private static ZtListeners.OnLoginSendListener mOnLoginSendListener=null;
	/**
	 * 设置登录状态的监听
	 * 
	 * @param onLoginSendListener
	 */
	public static void setOnLoginSendListener(ZtListeners.OnLoginSendListener onLoginSendListener) {
		mOnLoginSendListener = onLoginSendListener;
	}
	
	/**
	 * Private, so instances come only from getInstance(); a second instance would overwrite the
	 * static services.
	 */
	private ZtLoginControl() {
		mSystemService = new SystemService();
		mLoginService = new LoginService();
	}

	/**
	 * Dismisses and nulls both dialogs, so the getm accessors build fresh ones on their next call.
	 */
	public static void clearAllDialog() {
		if (mForgetPasswordDialog != null) {
			mForgetPasswordDialog.dismiss();
			mForgetPasswordDialog = null;
		}
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	public static ZtForgetPasswordDialog createForgetPasswordDialog(Context context) {
		clearAllDialog();

		mForgetPasswordDialog = new ZtForgetPasswordDialog(context);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// In landscape the dialog is given the screen height as its width. On a 1920x1080
		// landscape display the view is therefore 1080 pixels wide, about what it gets in
		// portrait, where it fills the parent.
		if (width > height) {
			mForgetPasswordDialog.setViewSize(new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			mForgetPasswordDialog.setViewSize(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		return mForgetPasswordDialog;
	}

	/**
	 * Fills the fields with the given text; isInput is passed to the dialog unchanged.
	 */
	public static ZtLoginDialog createLoginDialog(Context context, String account, String password, boolean isInput) {
		clearAllDialog();
		mLoginDialog = new ZtLoginDialog(context);
		WindowManager windowManager = ((Activity) context).getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		if (width > height) {
			mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		mLoginDialog.setAccountText(account);
		mLoginDialog.setPasswordText(password);
		mLoginDialog.setIsInput(isInput);

		return mLoginDialog;
	}

	public static ZtLoginDialog createLoginDialog(Context context, List<LoginInfo> loginList,
			boolean isInput) {
		clearAllDialog();
		mLoginDialog = new ZtLoginDialog(context);
		WindowManager windowManager = ((Activity) context).getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// Preferences take precedence over the list here (see getLastLoginInfo).
		LoginInfo mLoginInfo = getLastLoginInfo(context, loginList);
		if (width > height) {
			mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		mLoginDialog.setAccountText(mLoginInfo.getU());
		mLoginDialog.setPasswordText(mLoginInfo.getP());
		mLoginDialog.setIsInput(isInput); // pass为true 时候 不加密
		// Hands the whole saved-login list to ZtLoginDialog through a static method rather than to
		// this instance.
		ZtLoginDialog.setList(loginList);

		return mLoginDialog;
	}

	/**
	 * The first call constructs the instance and with it both services; later calls return the
	 * same object.
	 */
	public static ZtLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new ZtLoginControl();
		}
		return mLoginControl;
	}

	/**
	 * Saved preferences win only when both the account and the password are non-empty; otherwise
	 * the list's final element is used. A null or empty list leaves a newly constructed LoginInfo.
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginList) {
		LoginInfo mLoginInfo = new LoginInfo();

		String account = ImageUtils.getStringKeyForValue(context, "belnemex_account");
		String password = ImageUtils.getStringKeyForValue(context, "belnemex_password");
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			if (loginList != null && loginList.size() > 0) {
				mLoginInfo = loginList.get(loginList.size() - 1);

				Log.d(TAG, "u:" + mLoginInfo.getU() + ", ");
			}
		} else {
			mLoginInfo.setU(account);
			mLoginInfo.setP(password);
		}

		return mLoginInfo;
	}

	/**
	 * Builds a dialog only when none is kept; an existing dialog is returned as it is, even for a
	 * different context.
	 */
	public static ZtForgetPasswordDialog getmForgetPasswordDialog(Context context) {
		if (mForgetPasswordDialog == null) {
			createForgetPasswordDialog(context);
		}

		return mForgetPasswordDialog;
	}

	public static Handler getmHandler() {
		return mHandler;
	}

	public static ZtLoginDialog getmLoginDialog(Context context) {
		if (mLoginDialog == null) {
			// Falls back to an empty account and password with isInput true.
			createLoginDialog(context, "", "", true);
		}
		return mLoginDialog;
	}

	/**
	 * 初始化所需数据
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void init(Context context) throws Exception {
		// Runs only while UDID or privateKey is missing, so once both are set later calls skip the
		// key request.
		if (ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// 用于获取一个私钥
			String keyFromService = mSystemService.getPrivateKey(ZtBaseInfo.gAppId);
			// The key is built before the UDID is set. If getPrivateKey throws, the exception
			// reaches the caller and UDID stays unset as well.
			ApplicationContext.shareContext().constructPrivateKey(keyFromService);

			String androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// UDID is the Android ID and the telephony device id joined with a hyphen.
			ApplicationContext.shareContext().UDID = androidid + "-" + tm.getDeviceId();
		}
	}

	/**
	 * Posts to the UI thread because callers such as LoginThread run on a background thread.
	 */
	private void startFloatViewService(final Activity context) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZtFloatView.getInstance().startFloatView(context);
			}
		});
	}

	/**
	 * 获取论坛地址
	 * 
	 * @param hall
	 * @return
	 */
	public BBSUrl getBBSAdress(String hall) {
		// Returns null when the request throws.
		BBSUrl url = null;
		try {
			url = mSystemService.getBBSUrl(hall);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getBBSAdress exception:" + e.toString());
		}
		return url;
	}

	/**
	 * Sends the same parameters as startRegister except corps_id, with server_id fixed at "1".
	 * Returns null on any exception, including one from init.
	 */
	public FastRegResult getRandomAccount(Context context) {
		FastRegResult fastRegResult = null;
		try {
			this.init(context);
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("server_id", "1");
			paramsMap.put("appid", ZtBaseInfo.gAppId);
			paramsMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
			paramsMap.put("placeid", CommonFunctionUtils.getSiteId(context));
			fastRegResult = mSystemService.getRandomAccount(paramsMap);
		} catch (Exception e) {
			fastRegResult = null;
			e.printStackTrace();
		}
		return fastRegResult;
	}

	/**
	 * 【手机】注册验证码获取
	 */
	public CommenHttpResult getregistervericationcode(Context context, String phoneaccount) {
		CommenHttpResult getregistercode = null;
		try {
			// Returns null if the request throws; this method does not call init.
			getregistercode = mLoginService.getRegisterVerificationCode(ZtBaseInfo.gAppId, phoneaccount);
		} catch (Exception e) {
			Log.d(TAG, "getregistervericationcode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("zantairegister", "getregistervericationcode:" + getregistercode);

		return getregistercode;
	}

	/**
	 * 开启自动登陆
	 * 
	 * @param oAccount
	 * @param oPassword
	 * @return
	 */
	public int startAutoLogin(Context context, String oAccount, String oPassword, boolean pass) {
		LoginReturn mStatus = null;
		try {
			this.init(context);
			// pass true sends the password with EncryptType.no; false sends it with
			// EncryptType.md5.
			mStatus = mLoginService.login(oAccount, oPassword, pass ? EncryptType.no : EncryptType.md5,
					ZtBaseInfo.gAppId);

		} catch (Exception e) {
			Log.d(TAG, "LoginThread exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "status:" + mStatus);

		// Codes come in two stages. The response first picks -96 for ret 1, -98 for error -5, -97
		// for ret -2, and -99 otherwise. The switch then maps -96 to 0, -98 to -4, and everything
		// else, including -97, to -100.
		int status = 0;

		if (mStatus == null) {
			// A null response, whether from an exception or no reply, returns -100 without going
			// through the switch.
			status = -100;
		} else {
			if (mStatus.getRet() == 1) {
				status = -96;
				ZtBaseInfo.gSessionObj = mStatus;
				ImageUtils.setSharePreferences(context, "belnemex_account", oAccount);
				// A 32-character password is taken to be an MD5 hex digest already and is stored
				// unchanged. Any other length is hashed first, so an 8-character password is
				// stored as its 32-character digest.
				ImageUtils.setSharePreferences(context, "belnemex_password", oPassword.length() == 32 ? oPassword : MD5.getMD5String(oPassword));

				if(mOnLoginSendListener != null) {
				    mOnLoginSendListener.onLoginSendListenr();
				}
				
				// The context is cast to Activity here, after the session and credentials have
				// already been saved.
				this.startFloatViewService((Activity) context);
			} else if (mStatus.getError() == -5) {
				status = -98;
			} else if (mStatus.getRet() == -2) {
				// 用户名或密码为空
				status = -97;
			} else {
				status = -99;
			}
			switch (status) {
			case -96:
				status = 0;
				break;
			case -98:
				status = -4;
				break;
			default:
				status = -100;
				break;

			}
		}

		return status;
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @return
	 */
	public int startChangePassword(Context context, String oldpassword, String newpassword, String confirmpassword) {
		// -1 remains if the call throws, including the NullPointerException raised when
		// gSessionObj is null. Only a service result of 1 maps to -84; -1, -99 and any other value
		// map to -85.
		int mStatus = -1;
		try {
			mStatus = mLoginService.changePassword(
					ImageUtils.getStringKeyForValue(context, "belnemex_account"), oldpassword, newpassword,
					ZtBaseInfo.gAppId, ZtBaseInfo.gSessionObj.getSessionid());

		} catch (Exception e) {
			e.printStackTrace();
		}

		int status = -85;
		if (mStatus == -1) {
			status = -85;
		} else if (mStatus == -99) {
			status = -85;
		} else if (mStatus == 1) {
			status = -84;
		} else {
			status = -85;
		}
		return status;
	}

	/***
	 * 修改密码 - 带回调
	 * 
	 * @param context
	 * @param oldpassword
	 * @param newpassword
	 * @param confirmpassword
	 */
	public void startChangePasswordThread(final Context context, final String oldpassword, final String newpassword,
			final String confirmpassword) {
		// Runs on a new thread and reports through mChangePasswordListener instead of returning a
		// value; if no listener is set, the result is dropped. Unlike startChangePassword it calls
		// init first, and its pre-call default is -99, which also maps to -85.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int mStatus = -99;
				try {
					init(context);

					mStatus = mLoginService.changePassword(ImageUtils.getStringKeyForValue(context,
							"belnemex_account"), oldpassword, newpassword, ZtBaseInfo.gAppId,
							ZtBaseInfo.gSessionObj.getSessionid());

				} catch (Exception e) {
					e.printStackTrace();
				}

				int status = -85;
				if (mStatus == -1) {
					status = -85;
				} else if (mStatus == -99) {
					status = -85;
				} else if (mStatus == 1) {
					status = -84;
				} else {
					status = -85;
				}

				if (BelneMexCallBackListener.mChangePasswordListener != null) {
					BelneMexCallBackListener.mChangePasswordListener.callback(status);
				}
			}
		}).start();
	}

	/**
	 * 找回密码
	 * 
	 * @param context
	 * @return
	 */
	public int startFindPassword(Context context, String newpassword, String confirmpassword) {
		// Returns the raw service code, or -1 if the call throws. The session id it sends is the
		// one stored by startFindPasswordCode.
		int status = -1;
		try {
			status = mLoginService
					.findPassword(newpassword, confirmpassword, ZtBaseInfo.gAppId, ZtBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "bindPhoneCodestatus:" + status);
		return status;

	}

	/**
	 * 找回密码之获取验证码
	 * 
	 * @param context
	 * @param userName
	 * @param type
	 * @return
	 */
	public int startFindPasswordCode(Context context, String userName, String type) {
		int status = -1;
		try {
			CommenHttpResult result = mLoginService.findPasswordCode(userName, type, ZtBaseInfo.gAppId);
			// On ret 1 the returned session id is stored. If there is no session yet, a
			// LoginReturn holding only that id is created, so the later code check and password
			// reset can send it.
			if (result.getRet() == 1) {
				if (ZtBaseInfo.gSessionObj == null) {
					LoginReturn res = new LoginReturn();
					res.setSessionid(result.getSessionid());
					ZtBaseInfo.gSessionObj = res;
				} else {
					ZtBaseInfo.gSessionObj.setSessionid(result.getSessionid());
				}
				status = 1;
			} else {
				// The server's error code is returned as the status; -1 remains only when the
				// request throws.
				status = result.getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	/**
	 * 选择绑定验证码
	 * 
	 * @param context
	 * @return
	 */
	public int startGetBinding(Context context, String code) {
		int status = -1;
		try {
			// Needs a session in gSessionObj; without one the NullPointerException is caught and
			// -1 is returned.
			status = mLoginService.bindPhone(ZtBaseInfo.gAppId, code, ZtBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	/**
	 * 绑定验证码
	 * 
	 * @param context
	 * @return
	 */
	public int startGetBindingCode(Context context, String phone) {
		int status = -1;
		try {
			// Sends the saved account from preferences, the phone number and the current session
			// id; returns -1 on any exception.
			status = mLoginService.bindPhoneCode(ImageUtils.getStringKeyForValue(context, "belnemex_account"),
					ZtBaseInfo.gAppId, phone, ZtBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	/**
	 * 开启登录线程
	 * 
	 * @param oAccount
	 * @param oPassword
	 * @return
	 */
	public void startLoginThread(Context context, String oAccount, String oPassword, boolean pass) {
		// Returns immediately; the outcome arrives through mHandler or the login process listener.
		LoginThread myLoginThread = new LoginThread(context, oAccount, oPassword, pass);
		myLoginThread.start();
	}

	/**
	 * 开启登出线程
	 * 
	 * @return
	 */
	public void startLogoutThread(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// -2 remains if init or the request throws. Only a result of 1 maps to -82;
				// anything else maps to -83, which goes to mLogoutListener if it is set.
				int mStatus = -2;
				try {
					init(context);
					mStatus = mLoginService.logout(ZtBaseInfo.gAppId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "startLogoutThread exception:" + e.toString());
				}
				Log.d("belnemex", "logout status : " + mStatus);

				int status = -83;
				if (mStatus == 1) {
					status = -82;
				} else {
					status = -83;
				}

				if (BelneMexCallBackListener.mLogoutListener != null) {
					BelneMexCallBackListener.mLogoutListener.callback(status);
				}
			}
		}).start();
	}

	/**
	 * 获取验证码验证
	 * 
	 * @param context
	 * @param userName
	 * @param verificationCode
	 * @return
	 */
	public int startPasswordCodeCheck(Context context, String userName, String verificationCode) {
		int status = -1;
		try {
			// Sends the session id stored by startFindPasswordCode; returns -1 on an exception or
			// when no session exists.
			status = mLoginService.findPasswordCodeCheck(userName, verificationCode, ZtBaseInfo.gAppId,
					ZtBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "bindPhoneCodestatus:" + status);
		return status;

	}

	/**
	 * 游客注册
	 * 
	 * @param oAccount
	 * @param oPassword
	 */
	public int startRegister(Context context, String oAccount, String oPassword) {
		// -99 marks that no answer was read and survives when init or the request throws. Success
		// (1) becomes -92. Error -6 becomes -95, -8 becomes -94, and -3 or any unlisted code
		// becomes -93.
		int status = -99;
		int result = 0;
		try {
			this.init(context);
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("server_id", "1");
			paramsMap.put("appid", ZtBaseInfo.gAppId);
			// 渠道号
			paramsMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
			// 普通场地功能
			paramsMap.put("placeid", CommonFunctionUtils.getSiteId(context));
			// 连锁店功能
			paramsMap.put("corps_id", CommonFunctionUtils.getCorpsId(context));
			RegisterModel registerModel = mLoginService.register(oAccount, oPassword, paramsMap);
			if (registerModel.getRet() == 1) {
				status = 1;
			} else {
				status = registerModel.getError();
			}
		} catch (Exception e) {
			Log.d(TAG, "exception:" + e.toString());
		}
		Log.d(TAG, "registerStatus:" + status);
		if (status == 1) {
			result = -92;
			// Only the account is saved here; unlike login, no password goes to preferences.
			ImageUtils.setSharePreferences(context, "belnemex_account", oAccount);
		} else {
			if (status == -6) {
				// 用户名已经存在
				result = -95;
			} else if (status == -8) {
				// 手机号码已注册
				result = -94;
			} else if (status == -3) {
				// 账号因为规则禁止
				result = -93;
			} else if (status == -99) {
				result = -99;
			} else {
				result = -93;
			}
		}

		return result;
	}

	/**
	 * 【手机】注册
	 * 
	 * @param oAccount
	 * @param oPassword
	 * @param oVerificationPassword
	 * @param mphoneaccount
	 * @return
	 */
	public RegisterModel startphoneregister(Context context, String oAccount, String oPassword,
			String oVerificationPassword, String mphoneaccount) {
		// Returns the raw model, or null if the call throws; status only decides whether oAccount
		// (not the phone number that was sent) is saved.
		RegisterModel registerModel = null;
		int status = -99;
		try {
			registerModel = mLoginService.registerByPhone(ZtBaseInfo.gAppId, mphoneaccount, oPassword, oVerificationPassword);
			if (registerModel.getRet() == 1) {
				status = 1;
			} else {
				status = registerModel.getError();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (status == 1) {
			ImageUtils.setSharePreferences(context, "belnemex_account", oAccount);
		}
		return registerModel;
	}

	/**
	 * 启动进入游戏的信息上传
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void uploadInfo(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// imei
				String imei = PhoneBaseInfoHelper.getIMEI(context);
				// 手机网络类型
				String networkTypeString = PhoneBaseInfoHelper.getNetWorkType(context);
				// cpu参数获取
				String maxCpuFreqString = PhoneBaseInfoHelper.getMaxCpuFreq();
				int numCores = PhoneBaseInfoHelper.getNumCores();
				String cpuCores = String.valueOf(numCores);
				// 总内存
				String totalmemory = PhoneBaseInfoHelper.getTotalMemory(context);
				// The IP string is turned into an integer by ip2int and sent as its decimal text.
				String ip = String.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)));
				String[] sysVersion = PhoneBaseInfoHelper.getSysVersion(context);
				// The second element of getSysVersion's array is sent as the Android version.
				String android_version = sysVersion[1];
				String agent_id = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("imei", imei);
				params.put("networkType", networkTypeString);
				params.put("cpuHz", maxCpuFreqString);
				params.put("cpuCores", cpuCores);
				params.put("totalMemory", totalmemory);
				params.put("ipAdress", ip);
				params.put("androidVersion", android_version);
				// 渠道号
				params.put("agent_id", agent_id);
				int uploadStatus = 0;
				try {
					init(context);
					uploadStatus = mSystemService
							.uploadBaseInfo(params, ZtBaseInfo.gSessionObj != null ? ZtBaseInfo.gSessionObj.getSessionid() : "");
				} catch (Exception e) {
					Log.d(TAG, "uploadInfo exception:" + e.toString());
				}
				Log.d(TAG, "uploadStatus: " + uploadStatus);
				// belnemex_is_upload becomes false after a successful upload (status 1). It
				// becomes true otherwise, including when an exception leaves uploadStatus at 0.
				if (uploadStatus == 1) {
					ImageUtils.setSharePreferences(context, "belnemex_is_upload", false);
				} else {
					ImageUtils.setSharePreferences(context, "belnemex_is_upload", true);
				}
			}
		}).start();
	}

	public static void setmHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * A non-static inner class, so it uses the outer instance's services and calls its init and
	 * startFloatViewService.
	 */
	public class LoginThread extends Thread {

		private Context mContext = null;
		private String mAccount = null;
		private String mPassword = null;
		private boolean isInput = true; // 是否为输入框注册，如果不是，则认为是快速注册

		public LoginThread(Context context, String oAccount, String oPassword, boolean pass) {
			mAccount = oAccount;
			mPassword = oPassword;
			isInput = pass;
			mContext = context;
		}

		@Override
		public void run() // 在新线程中运行
		{
			LoginReturn mStatus = null;
			try {
				init(mContext);
				mStatus = mLoginService.login(mAccount, mPassword, isInput ? EncryptType.no : EncryptType.md5,
						ZtBaseInfo.gAppId);
			} catch (Exception e) {
				Log.d(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}
			Log.d("activity", "status:" + mStatus);

			int status = 0;

			// Differs from startAutoLogin: a null response gives -99 here, and it is error -2, not
			// ret -2, that gives -97.
			if (mStatus == null) {
				status = -99;
			} else {
				if (mStatus.getRet() == 1) {
					status = -96;
					ZtBaseInfo.gSessionObj = mStatus;
					ImageUtils.setSharePreferences(mContext, "belnemex_account", mAccount);
					ImageUtils.setSharePreferences(mContext, "belnemex_password", mPassword.length() == 32 ? mPassword : MD5.getMD5String(mPassword));
					if(mOnLoginSendListener != null) {
					    mOnLoginSendListener.onLoginSendListenr();
					}
					
					startFloatViewService((Activity) mContext);
				} else if (mStatus.getError() == -5) {
					status = -98;
				} else if (mStatus.getError() == -2) {
					// 用户名或密码为空
					status = -97;
				} else {
					status = -99;
				}
			}
			// 回调监听器使用转换后的结果码，Handler 收到原始状态码
			int result = 0;
			// Worked cases: a failed request gives status -99, so the Handler receives -99 and the
			// listener receives -3. A success gives -96 and 0, and -97 gives the listener -100.
			switch (status) {
			case -96:
				result = 0;
				break;
			case -99:
				result = -3;
				break;
			case -98:
				result = -4;
				break;
			default:
				result = -100;
				break;

			}

			// mHandler takes priority: when it is set, the login process listener is not called at
			// all.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(status);
			} else {
				if (BelneMexCallBackListener.mOnLoginProcessListener != null) {
					BelneMexCallBackListener.mOnLoginProcessListener.sendEmptyMessage(result);
				}
			}
		}

	}

}
