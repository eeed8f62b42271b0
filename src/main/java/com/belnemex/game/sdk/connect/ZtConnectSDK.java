/*
 * Wraps the plugin-based ZTSDK so a game can init, log in, pay, log out and exit through one
 * object, choosing at runtime between a third-party plugin path and the own-platform
 * ZtControlCenter/ZtAPI path. initSDK registers a ZTSDKListener that turns ZTSDK result codes into
 * ZtSDKCallBack calls, loads game metadata, then asks the server for the login platform flag in
 * the background. That flag (mLoginPlatformFlag) later steers sdkLogin, sdkLogout, sdkExit and
 * submitExtendData. Payment runs as a chain: sdkPay fetches an order id, then doPay asks the
 * server which pay platform to use and dispatches on its answer. The progress dialog and the
 * platform flags are shared fields, so initSDK must run before any other call.
 */
package com.belnemex.game.sdk.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTInitResult;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTPayResult;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTSDKListener;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.order.ZTOrder;
import com.belnemex.game.sdk.plugin.BelnemexPay;
import com.belnemex.game.sdk.plugin.BelnemexUser;
import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.activity.YSDKPayLayout;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.ZtAppInfo;
import com.belnemex.mobile.floatView.ZtFloatView;
import com.belnemex.mobile.gamenotice.ZtShowGameNotice;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.service.ZtAppInfoService;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.service.PayService;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.BelneMexManage;
import com.belnemex.statistics.util.ToastUtils;
import com.belnemex.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ZtConnectSDK {
	/**
	 * Game-supplied callback, stored by initSDK and read by the listener and sdkExit; it is null
	 * until initSDK has run.
	 */
	private static ZtSDKCallBack mSDKCallBack;
	/**
	 * Filled lazily by getInstance; the constructor is public, so other instances can also be
	 * created.
	 */
	private static ZtConnectSDK mInstance;

	/**
	 * Upper bound in the same unit as ZTPayParams.getPrice(), checked before the price is
	 * multiplied by 100 for the pay calls.
	 */
	private final int mMaxPrice = 10000;
	private final String FAILPLATFORM = "-1";
	private final String THIRDPLATFORM = "0";
	private final String ZTPLATFORM = "1";
	/**
	 * Holds one of the three constants, and only THIRDPLATFORM or ZTPLATFORM is ever assigned, so
	 * the == check in sdkLogin matches by reference.
	 */
	private String mLoginPlatformFlag = THIRDPLATFORM; // 默认是第三方平台
	/**
	 * Becomes true only after getLoginType gets an answer other than "-1"; until then sdkLogin
	 * fetches the flag again instead of logging in.
	 */
	private boolean isGetLoginType = false; // 默认之前获取渠道类型失败过
	/**
	 * Set by sdkLogin when the flag is not known yet, so that getLoginType's result handler calls
	 * sdkLogin again once the flag arrives.
	 */
	private boolean isLoginAfter = false;

	/**
	 * Agent, site and device ids are filled by setGameInfo; orderid and ext keep the last order
	 * parsed in getOrderId.
	 */
	private String mAgentId, mSiteId, mDeviceId, orderid = "", ext = "";

	/**
	 * At most one dialog exists at a time: showProgressDialog creates it only when this is null,
	 * and hideProgressDialog dismisses it and clears the field.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Set by getLoginType; sdkLogin calls cancel on it, so initSDK must have run first.
	 */
	private AsyncTask<String, Integer, String> loginAsyncTask;
	private AsyncTask<String, Integer, String> payAsyncTask;
	private AsyncTask<String, Void, String> getOrderTask;

	/**
	 * Results sent back to the game: 0 for a successful init, and -82 as the logout code on every
	 * logout path shown here.
	 */
	public interface ZtSDKCallBack {
		public void onInitResult(int statusCode);

		public void onExit();

		public void onLoginResult(ZTToken token);

		public void onLogoutResult(int statusCode);

	}

	public ZtConnectSDK() {
	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static ZtConnectSDK getInstance() {
		if (mInstance == null) {
			mInstance = new ZtConnectSDK();
		}
		return mInstance;
	}

	/**
	 * The two metadata checks only log and show a toast; initialization continues even when they
	 * fail.
	 */
	public void initSDK(Activity aty, ZtSDKCallBack callBack) {

		if (ZTSDK.getInstance().application == null) {
			Log.e("belnemex", "don't have onAppCreate");
			Toast.makeText(aty, "请在application类接入onAppCreate方法并在manifest.xml中注册application", Toast.LENGTH_SHORT).show();
		}
			if (ZTSDK.getInstance().developInfo == null) {
			Log.e("belnemex", "don't have onAppAttachBaseContext");
			Toast.makeText(aty, "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application",
					Toast.LENGTH_SHORT).show();
		}

		Log.e("belnemex", "application is already");
		ZtAPI.getInstance().ztSavePlatformType(aty);
		ZtAPI.getInstance().ztPrintVersion();
		// The callback is stored before the listener is registered, because the listener's
		// handlers call mSDKCallBack directly.
		mSDKCallBack = callBack;
		setCallBackListener(aty);
		// setGameInfo runs before getLoginType because the background lookup reads mAgentId and
		// mSiteId, which only setGameInfo fills.
		setGameInfo(aty);
		new ZtAppInfoService(aty).getAppInfoThread();
		// Starts the async platform lookup; the init result comes later, from that task's
		// onPostExecute.
		getLoginType(aty);
	}

	private void setCallBackListener(final Activity aty) {

		// Maps ZTSDK codes to the game callback: 1 becomes onInitResult(0) and -82 becomes
		// onLogoutResult(-82). Codes 2, 5 and 10 are only logged or ignored, so a successful
		// own-platform payment (which raises code 10) sends nothing to the game.
		ZTSDK.getInstance().setSDKListener(new ZTSDKListener() {

			@Override
			public void onResult(int code, String msg) {
				switch (code) {
				case 1:
					mSDKCallBack.onInitResult(0);
					Log.i("belnemex", "onResult:init success");
					break;
				case 2:
					Log.i("belnemex", "onResult:init fail");
					break;
				case 5:
					Log.i("belnemex", "onResult:login fail");
					break;
				case 10:
					break;
				case -82:
					mSDKCallBack.onLogoutResult(-82);
					break;
				default:
					Log.i("belnemex","code :" + code);
					break;
				}
			}

			@Override
			public void onPayResult(ZTPayResult payResult) {
				aty.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});

			}

			// Reached through ZTSDK.onLogout() after the own-platform logout in sdkLogin; it
			// always reports -82 on the UI thread.
			@Override
			public void onLogout() {
				aty.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					
							Log.i("belnemex", "logout sdk inner");
							mSDKCallBack.onLogoutResult(-82);
						
					}
				});

			}

			@Override
			public void onLoginResult(String loginParam) {
			}

			@Override
			public void onInitResult(ZTInitResult result) {
			}

			// Hides the dialog shown by sdkLogin's "logging in to the game server" step; only a
			// successful token reaches the game, and a failed one is just logged.
			@Override
			public void onAuthResult(ZTToken token) {
				hideProgressDialog(aty);
				if (token.isSuc()) {
					mSDKCallBack.onLoginResult(token);
				} else {
					Log.i("belnemex", "get Token fail !");
				}
			}
		});
	}

	/**
	 * Safe to call when no dialog is showing; it also resets the field so the next
	 * showProgressDialog builds a new dialog.
	 */
	private void hideProgressDialog(Activity aty) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds the app info from manifest metadata and hands it to ZtControlCenter. A channel id of
	 * 0 (missing metadata) becomes 67, so a metadata value of 0 yields channel "67".
	 */
	private void setGameInfo(Activity aty) {
		ZtAppInfo appInfo = new ZtAppInfo();
		appInfo.setCtx(aty);
		//APPID;
		appInfo.setAppId(ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_GAME_ID") + "");
		//APP_KEY;
		appInfo.setAppKey(ZTHttpUtils.getStringFromMateData(aty, "BELNEMEX_APP_KEY"));
		//渠道号，未配置时默认为67;
		appInfo.setChannelId((ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_CHANNELID") == 0?
				67: ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_CHANNELID")) + "");
		ZtControlCenter.getInstance().inital(appInfo);
		BelneMexManage.getInstance().activateGame(aty);
		mAgentId = CommonFunctionUtils.getAgentId(aty);
		mSiteId = CommonFunctionUtils.getSiteId(aty);
		mDeviceId = Util.getDeviceParams(aty);
	}

	/**
	 * Fetches the coin exchange info on a new thread, stores it in preferences, and then opens the
	 * pay layout on the UI thread; context must be an Activity because it is cast to one.
	 */
	public void getCoinRate(final Context context, final ZTPayParams params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					boolean flag = false;
					int i = 0;
					// Tries at most three times. A thrown exception or a ret other than 1 counts
					// as one try, but a null CoinInfo ends the loop at once with no retry.
					while (!flag && i < 3) {
						try {
							CoinInfo coinInfo = SystemService.getInstance().getGameCoinInfo(ZtBaseInfo.gAppId);
							if (coinInfo == null) {
								return;
							}
							if (coinInfo.getRet() == 1) {
								Log.d("belnemex", "CoinInfo:" + coinInfo);
								ImageUtils.setCoinInfoToSharePreferences(context, coinInfo);
								flag = true;

								final Activity aty = (Activity) context;

								aty.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										int amount = 0;
										// Converts the price to the smaller unit: a price of 6
										// gives 600, and a negative product leaves the amount at
										// 0.
										if (params.getPrice() * 100 >= 0) {
											amount = params.getPrice() * 100;
										}
										// The same YSDKPayLayout setup as in doPay's "2" branch;
										// the layout is added over the activity's content view at
										// full size.
										ZtTransferInfo info = new ZtTransferInfo(9001);
										info.addElement("productCount", amount);
										info.addElement("payDescription", params.getOrderID());
										info.addElement("payServerId", params.getServerId());
										info.addElement("KEY_PRICE_NUM", params.getCoinNum());
										FrameLayout full = (FrameLayout) aty.findViewById(android.R.id.content);
										YSDKPayLayout ysdkPayLayout = new YSDKPayLayout(aty);
										ysdkPayLayout
												.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
										full.addView(ysdkPayLayout);
										ysdkPayLayout.setZtTransferInfo(info);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						i++;
					}
				}
			}
		}).start();
	}

	/**
	 * Payment starts by getting an order id; doPay runs only after getOrderId has stored it in
	 * pays.
	 */
	public void sdkPay(final Activity aty, final ZTPayParams pays) {
		getOrderId(aty, pays);
	}

	/**
	 * Asks which pay platform to use in the background, then on the UI thread dispatches: "1"
	 * own-platform coin pay, "2" channel pay layout, "4" test-build refusal, and any other value
	 * the third-party plugin.
	 */
	private void doPay(final Activity aty, final ZTPayParams pays) {
		payAsyncTask = new AsyncTask<String, Integer, String>() {
			String result;

			@Override
			protected String doInBackground(String... params) {
				Log.i("belnemex","ch : " + ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_CHANNELID"));
				 // Channel id 1 skips the server lookup and forces "0", which lands in the
				 // third-party branch below.
				 if (ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_CHANNELID") == 1) {
					 result = "0";
				}else{
					 // The login platform type comes from preferences and the username from the
					 // current token, so a user must be logged in before paying.
					 result = new PayService().getChargePlatformFlag(
						        ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_GAME_ID") + "", ImageUtils.getIntKeyForValue(aty, "belnemex_login_platformType") + "",
						        ZTSDK.getInstance().getUToken().getUsername(),
						        CommonFunctionUtils.getAgentId(aty),CommonFunctionUtils.getSiteId(aty), pays.getServerId());
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("belnemex","sumitpay "+result);
				// The platform lookup answers "-1" on a failed request (never null): a network
				// failure. Every other unexpected value falls through to the third-party pay path.
				if (!result.equals(FAILPLATFORM)) {
					// For example, a price of 20000 exceeds the limit of 10000 and only shows a
					// toast, whatever the platform.
					if (pays.getPrice() > mMaxPrice) {
						Toast.makeText(aty, "充值金额过大，请重新选择", Toast.LENGTH_SHORT).show();
					} else {
						// Own platform: the price is saved to preferences and sent as price*100 (a
						// price of 30 gives 3000); only finish code 0 is reported, as ZTSDK result
						// 10.
						if (result.equals("1")) {                          //自有平台
							 ImageUtils.setSharePreferences(aty, "belnemex_pay_price",
									 pays.getPrice());
							 ZtControlCenter.getInstance().payForCoin(aty,
									 pays.getPrice() * 100,
									 pays.getOrderID(),
									 pays.getServerId(),
							 new BelneMexCallBackListener.OnPayProcessListener() {
								
								@Override
								public void finishPayProcess(int code) {
									
									switch (code) {
									case 0:
										
										ZTSDK.getInstance().onResult(10, "pay success");
										break;

									default:
										break;
									}
								}
							});
						} else if (result.equals("2")) { //渠道充值
							// The exchange rate is fetched only when it is not cached; getCoinRate
							// then opens the layout itself after it stores the rate.
							if (ImageUtils.getCoinInfoFromSharePreferences(aty).getExchange_rate() == null) {
								 getCoinRate(aty, pays);
							} else {
								 // A price of 6 gives an amount of 600; a negative product leaves
								 // it at 0.
								 int amount = 0;
								 if (pays.getPrice() * 100 >= 0) {
									 amount = pays.getPrice() * 100;
								}
								 ZtTransferInfo info = new ZtTransferInfo(9001);
								 info.addElement("productCount", amount);
								info.addElement("payDescription", pays.getOrderID());
								info.addElement("payServerId", pays.getServerId());
								info.addElement("KEY_PRICE_NUM", pays.getCoinNum());
								FrameLayout full = (FrameLayout) aty.findViewById(android.R.id.content);
								YSDKPayLayout ysdkPayLayout = new YSDKPayLayout(aty);
								ysdkPayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
								full.addView(ysdkPayLayout);
								ysdkPayLayout.setZtTransferInfo(info);
							}
						} else if (result.equals("4")) {
							Toast.makeText(aty, "测试版本不支持付费", Toast.LENGTH_SHORT).show();
						} else {
							// Any answer other than "-1", "1", "2" or "4" ends up here, including
							// the forced "0" for channel 1.
							aty.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									
									 Log.i("belnemex","t pay : ");
									 BelnemexPay.getInstance().pay(pays);
								}
							});
						}
					}
				} else {
					ToastUtils.toastShow(aty, "网络异常");
				}
				super.onPostExecute(result);
			}
		};
		payAsyncTask.execute("");
	
	}

	/**
	 * Shows a blocking dialog, requests an order id in the background, then on success writes
	 * orderID and ext into pays and calls doPay. The dialog is hidden and GETORDER_STATU is set to
	 * GETORDER_END whatever the outcome.
	 */
	private void getOrderId(final Activity activity, final ZTPayParams pays) {
		getOrderTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String data = "-1";
				Log.i("belnemex"," getThirdOrderId...doInBackground : ");
				String json = PayService.getInstance().getThirdOrderId(ZtBaseInfo.gAppId, ZtBaseInfo.gAppKey,
						ZtBaseInfo.gChannelId, getThirdPayParam(activity,pays));
				Log.i("belnemex", "json : " + json);
				// Only a body starting with "{" and having ret "1" yields data; a body that fails
				// to parse leaves jData null, which also keeps "-1".
				if (json != null && json.startsWith("{")) {
					JSONObject jData = null;
					try {
						jData = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jData != null && jData.optString("ret").equals("1")) {
						data = jData.optString("data");
					}

				} else {

					data = "-1";
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("belnemex","data : " + result);
				hideProgressDialog(activity);
				ZtAPI.GETORDER_STATU = ZtAPI.GETORDER_END;
				// "-1" is the sentinel from doInBackground for a bad reply, a non-"1" ret or an
				// unparsable body. Data that fails to parse ends the same way, before doPay.
				if (!result.equals("-1")) {
					JSONObject jsonObjectVal = null;
					try {
						jsonObjectVal = new JSONObject(
								result);
						// optString gives an empty string for a missing key, so a data object
						// without orderID still goes on to doPay with an empty order id.
						orderid =  jsonObjectVal.optString("orderID");
						ext = jsonObjectVal.optString("ext");
						pays.setOrderID(orderid);
						pays.setExtension(ext);
						Log.i("belnemex", "orderid : " +orderid);
						Log.i("belnemex", "ext : " +ext);
						 // The order id is also kept in preferences under "belnemex_orderid",
						 // besides being set in pays.
						 ImageUtils.setSharePreferences(activity,
				                 "belnemex_orderid", orderid);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity, "获取订单号失败！", Toast.LENGTH_SHORT).show();
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							doPay(activity,pays);
						}
					});
				} else {
					Toast.makeText(activity, "获取订单号失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				showProgressDialog(activity, "正在获取订单号，请稍后...");
			}
		};
		getOrderTask.execute();
	}

	/**
	 * Builds the order request body from the current token and the pay params; money is sent as a
	 * string, and a null extension becomes the text "null" through string concatenation.
	 */
	private String getThirdPayParam(Activity aty, ZTPayParams pays) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("openid", ZTSDK.getInstance().getUToken().getSdkUserID());
			jObject.put("uuid", Util.getDeviceParams(aty));
			jObject.put("userID", ZTSDK.getInstance().getUToken().getUserID());
			jObject.put("roleName", pays.getRoleName());
			jObject.put("serverID", pays.getServerId());
			jObject.put("money", pays.getPrice() + "");
			jObject.put("ext", pays.getExtension()+ "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	/**
	 * When the platform flag is still unknown, login is deferred: the old lookup is cancelled and
	 * a new one is started with isLoginAfter set, and its result handler calls sdkLogin again.
	 */
	public void sdkLogin(final Activity aty) {
		if (!isGetLoginType) {
			Log.i("belnemex", "getlogin type fail");
			isLoginAfter = true;
			loginAsyncTask.cancel(true);
			getLoginType(aty);
			
		} else {
			// Third-party login runs the plugin on the UI thread; the own-platform branch shows
			// the game notice and login flow first.
			if (mLoginPlatformFlag == THIRDPLATFORM) {
				aty.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						BelnemexUser.getInstance().login();

					}
				});
			} else {
				ZtShowGameNotice.getInstance().show(aty, new BelneMexCallBackListener.OnLoginProcessListener() {

					@Override
					public void finishLoginProcess(int resultCode) {
						switch (resultCode) {
						case 0:

							// The dialog stays up until onAuthResult in the listener hides it once
							// ZTSDK reports the token.
							showProgressDialog(aty, "正在登陆游戏服务器，请稍后");
							// The login JSON carries the session user and id with the cached
							// device, agent and site ids and platflag "1".
							String loginParam = getBelnemexLoginParam(ZtBaseInfo.gSessionObj.getUname(),
									ZtBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId, ZTPLATFORM);
							ZTSDK.getInstance().onLoginResult(loginParam, aty);
							break;
						default:
							break;
						}
					}

					@Override
					public void finishLogoutProcess(int resultCode) {
						
						// Clears every token field before ZTSDK.onLogout(), whose listener reports
						// -82 to the game.
						if (ZTSDK.getInstance().getUToken() != null) {
							ZTSDK.getInstance().getUToken().setExtension(null);
							ZTSDK.getInstance().getUToken().setSdkUserID(null);
							ZTSDK.getInstance().getUToken().setSdkUsername(null);
							ZTSDK.getInstance().getUToken().setSuc(false);
							ZTSDK.getInstance().getUToken().setToken(null);
							ZTSDK.getInstance().getUToken().setUserID(0);
							ZTSDK.getInstance().getUToken().setUsername(null);
						}
						
						ZTSDK.getInstance().onLogout();
					}
				});
			}
		}
	}

	/**
	 * Returns a JSON string of the six fields; if put throws, the exception is printed and the
	 * object built so far is returned.
	 */
	private String getBelnemexLoginParam(String uname, String sessionid, String uuid, String agentId, String siteId,
			String platFlag) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("openid", uname);
			obj.put("sessionid", sessionid);
			obj.put("uuid", uuid);
			obj.put("agent_id", agentId);
			obj.put("site_id", siteId);
			obj.put("platflag", platFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Third-party logout goes to the plugin; the own-platform path calls ztLogout and, on any
	 * result code, removes the float view and clears the token on the UI thread.
	 */
	public void sdkLogout(final Activity aty) {
		Log.i("belnemex", "logout");
		if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			BelnemexUser.getInstance().logout();
		} else {
			ZtAPI.getInstance().ztLogout(aty, new BelneMexCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int resultCode) {
						aty.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ZtFloatView.getInstance().onDestroyFloatView();
								if (ZTSDK.getInstance().getUToken() != null) {
									ZTSDK.getInstance().getUToken().setExtension(null);
									ZTSDK.getInstance().getUToken().setSdkUserID(null);
									ZTSDK.getInstance().getUToken().setSdkUsername(null);
									ZTSDK.getInstance().getUToken().setSuc(false);
									ZTSDK.getInstance().getUToken().setToken(null);
									ZTSDK.getInstance().getUToken().setUserID(0);
									ZTSDK.getInstance().getUToken().setUsername(null);
							        Log.i("belnemex", "logout game inner");
									// Code -82 goes through the listener to onLogoutResult(-82);
									// it is sent only when a token existed.
									ZTSDK.getInstance().onResult(-82, "logout success");
								}
								
							}
						});
				}
			});
		}
	}

	/**
	 * These lifecycle methods forward to ZTSDK unchanged; the game's activity must call each of
	 * them from its own matching callback.
	 */
	public void onCreate(Bundle savedInstanceState) {
		ZTSDK.getInstance().onCreate(savedInstanceState);
	}

	public void onNewIntent(Intent intent) {
		ZTSDK.getInstance().onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		ZTSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void onRestart() {
		ZTSDK.getInstance().onRestart();
	}

	public void onStart() {
		ZTSDK.getInstance().onStart();
	}

	public void onResume() {
		ZTSDK.getInstance().onResume();
	}

	public void onPause() {
		ZTSDK.getInstance().onPause();
	}

	public void onStop() {
		ZTSDK.getInstance().onStop();
	}

	public void onDestroy() {
		ZTSDK.getInstance().onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		ZTSDK.getInstance().onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZTSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the plugin's exit when the third-party plugin supports "exit". Otherwise it removes the
	 * float view and calls onExit directly, which needs initSDK to have set the callback.
	 */
	public void sdkExit(final Activity aty) {
		Log.i("belnemex", "exit");
		if (isSupportExit()) {
			aty.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					BelnemexUser.getInstance().exit();
				}
			});
		
		} else {
			ZtFloatView.getInstance().onDestroyFloatView();
			mSDKCallBack.onExit();
		}
	}

	/**
	 * Role data goes to the plugin only on the third-party platform, but it is always uploaded to
	 * the server; the switch only logs the data type.
	 */
	public void submitExtendData(Activity activity, final ZTUserExtraData userData) {
		if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			BelnemexUser.getInstance().submitExtraData(userData);
		}
		switch (userData.getDataType()) {
		case 2:

			Log.i("belnemex", "create role");
			break;
		case 3:
			Log.i("belnemex", "enter game");
			break;
		case 4:
			Log.i("belnemex", "leavel up");
			break;
		case 5:
			Log.i("belnemex", "exit");
			break;
		case 1:
			Log.i("belnemex", "proxy");
			break;
		default:
			break;
		}
		Log.i("belnemex","createroletime : "+userData.getRoleCreateTime() );
		// The user id is sent as "nologin" when there is no token; otherwise it is the token's
		// numeric user id.
		SystemService.getInstance().upDataToServer(userData.getDataType(),
				ZTHttpUtils.getIntFromMateData(activity, "BELNEMEX_GAME_ID") + "",
				ImageUtils.getIntKeyForValue(activity, "belnemex_login_platformType") + "", userData.getServerID(),
				userData.getServerName(), (ZTSDK.getInstance().getUToken() == null) ? "nologin" : ZTSDK.getInstance().getUToken().getUserID() + "", userData.getRoleID(),
				userData.getRoleName(), userData.getRoleLevel(), userData.getMoneyNum());
	}

	/**
	 * A call made while a dialog is already showing does nothing, so the earlier message stays.
	 * The dialog cannot be cancelled by back press or outside touch.
	 */
	private void showProgressDialog(final Activity aty, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(aty);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(message);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

			progressDialog.show();
		}

	}

	/**
	 * Looks up the login platform flag in the background and, on success, either reports init
	 * directly (own platform) or starts the plugin init (any other answer).
	 */
	private void getLoginType(final Activity aty) {
		loginAsyncTask = new AsyncTask<String, Integer, String>() {

			String result;

			@Override
			protected String doInBackground(String... params) {
					result = new PayService().getLoginPlatformFlag(ZTHttpUtils.getIntFromMateData(aty, "BELNEMEX_GAME_ID") + "",
							ImageUtils.getIntKeyForValue(aty, "belnemex_login_platformType") + "",
							mAgentId, mSiteId);
				
				// A cancelled task's onPostExecute is not run by AsyncTask, so null here only
				// matters if the service call itself returns null.
				return isCancelled() ? null : result;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("belnemex", "login result : " + result);
				// A null result shows a network error toast; "-1" leaves isGetLoginType false, so
				// the next sdkLogin retries the lookup.
				if (result != null) {
					if (!result.equals(FAILPLATFORM)) {
						isGetLoginType = true;
						Log.i("belnemex", "isGetLoginType : " + isGetLoginType);
						// Own platform: result code 1 makes the listener call onInitResult(0)
						// without running the plugin init.
						if (result.equals(ZTPLATFORM)) { 
							mLoginPlatformFlag = ZTPLATFORM;
							ZTSDK.getInstance().onResult(1, "init success");
						} else {
							// Any other successful answer, such as "0", selects the third-party
							// plugin and initializes it.
							mLoginPlatformFlag = THIRDPLATFORM;
							ZTSDK.getInstance().init(aty);
						}
						// Runs a login deferred by sdkLogin, now that the flag is known.
						if (isLoginAfter) {
							sdkLogin(aty);
							isLoginAfter = false;
						}

					} else {
						isGetLoginType = false;
					}
				} else {
					ToastUtils.toastShow(aty, "网络异常");
				}
				super.onPostExecute(result);
			}
		};
		loginAsyncTask.execute("");
	}

	/**
	 * Only the third-party platform can support exit, and only when its plugin reports "exit" as
	 * supported.
	 */
	private boolean isSupportExit() {
		if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			return BelnemexUser.getInstance().isSupport("exit");
		}
		return false;
	}

	/**
	 * Callback for an order obtained elsewhere: a null order only shows a network toast, and a
	 * non-null one is copied into pays before doPay runs on the UI thread.
	 */
	public void onGotOrder(final Activity aty, final ZTPayParams pays, ZTOrder order) {
		Log.i("belnemex","Get Order Success");
		if(order == null){
			Log.i("belnemex","获取订单号失败，随机生成测试订单号");
			ToastUtils.toastShow(aty, "网络异常");
		}
		if(order != null){
			Log.d("belnemex", "orderid:" + order.getOrder());
			pays.setOrderID(order.getOrder());
			pays.setExtension(order.getExtension());
			aty.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					doPay(aty, pays);
				}
			});
		}
	}

}
