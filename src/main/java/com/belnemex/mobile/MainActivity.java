/*
 * Runs an H5 game inside a WebView and connects it to the platform SDK through the ZtAPI
 * singleton. Page scripts call WebViewJsInterface, exposed as AndroidCallBack, which packs each
 * request into a Message for mHandler; the handler then calls the matching ZtAPI pay, report,
 * login or logout method. onCreate shows a splash, and two seconds later sets up the WebView and
 * initialises the SDK, whose callbacks load the game URL on login and return to the local
 * background page on logout code -82. The isLogout flag tracks that state, and most lifecycle
 * methods forward their event to ZtAPI after the super call.
 */
package com.belnemex.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.tmgp.rxfsj.R;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.log.Log;
import com.belnemex.statistics.util.Util;

@SuppressWarnings("unused")
public class MainActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private View background;
	/**
	 * Message codes shared by WebViewJsInterface, which sets them as msg.what, and mHandler, which
	 * switches on them; they must stay distinct, and ZTPAY and ZTSUBMITEXTENDDATA also fix the
	 * type of msg.obj that the handler casts.
	 */
	private final int ZTPAY = 0;
	private final int ZTSUBMITEXTENDDATA = 1;
	private final int ZTLOGIN = 2;
	private final int ZTLOGOUT = 3;
	/**
	 * Starts true, becomes false once a successful token loads the game, and turns true again on
	 * logout code -82; onClick only starts a login while it is false.
	 */
	private boolean isLogout = true;

	/**
	 * Makes onPageFinished hide the background only once, on the first page that finishes, and not
	 * again when the game page loads later.
	 */
	private boolean first = true;

	/**
	 * Created during construction on the main thread, so it handles messages there;
	 * JavascriptInterface methods are called on a WebView background thread, and this hop moves
	 * every ZtAPI call onto the main thread in the order the requests arrived.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {					//接收H5消息的Handler，获得支付、上传用户信息参数并调用相应的接口，处理登录与注销请求

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZTPAY:
				Log.i("belnemex","pay:"+msg.obj);
				// A ZTPAY message must carry ZTPayParams and a ZTSUBMITEXTENDDATA message
				// ZTUserExtraData, or the casts here throw ClassCastException on the main thread.
				ZtAPI.getInstance().ztPay(MainActivity.this,
						(ZTPayParams) msg.obj);//获得数据并调用平台支付接口
				break;
			case ZTSUBMITEXTENDDATA:
				ZtAPI.getInstance().ztSubmitExtendData(MainActivity.this,
						(ZTUserExtraData) msg.obj);//获得数据并调用平台上报用户信息接口
				break;
			case ZTLOGIN:
				ZtAPI.getInstance().ztLogin(MainActivity.this);
				break;
			case ZTLOGOUT:
				ZtAPI.getInstance().ztLogout(MainActivity.this);
				break;
			}
		}

	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {										//初始化WebView函数，设置WebView相关参数
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.requestFocus();
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The obsolete LOAD_NORMAL acts as WebSettings.LOAD_DEFAULT.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// Stops the WebView from offering to save passwords typed into page forms.
		this.webView.getSettings().setSavePassword(false);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//允许网页媒体无需用户手势即可播放
		}
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		this.webView.getSettings().setDomStorageEnabled(true);
		// Exposes the inner object to page scripts as window.AndroidCallBack; on Android 4.2 and
		// later only methods marked @JavascriptInterface are reachable from script.
		this.webView.addJavascriptInterface(new WebViewJsInterface(),
				"AndroidCallBack");
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {			//首次页面加载完成时隐藏游戏背景图
				// background is assigned before initWebView runs, so it is already set when this
				// client first sees a page finish.
				if(first){
					background.setVisibility(View.GONE);
					first = false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书校验失败时取消加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// The default result, false, lets the WebView load each link itself instead of
				// handing it to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		this.webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//将Activity结果转发给平台SDK
		super.onActivityResult(requestCode, resultCode, data);
		ZtAPI.getInstance().ztOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {									//点击物理键返回按钮时触发该方法。
		super.onBackPressed();
		ZtAPI.getInstance().ztExit(this);
	}

	public void onClick(View v) {											//点击WebView且用户未注销时调用平台登陆
		switch (v.getId()) {
		case R.id.webview:
			// Returns early when Util.isdoubleclick(1) reports true, and does nothing while
			// isLogout is true, so this path only asks for login again after a successful one.
			if(Util.isdoubleclick(1))
				return;
			if (isLogout) {
				break;
			}
			ZtAPI.getInstance().ztLogin(this);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {	//游戏横竖屏切换时会有该方。
		super.onConfigurationChanged(newConfig);
		ZtAPI.getInstance().ztOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {			//游戏启动时调用该方法
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_home);
		// The splash image fills the content frame and sits above the inflated layout until the
		// delayed task removes it.
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.zt_splash);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		final FrameLayout fl = (FrameLayout) findViewById(android.R.id.content);
		webView = (WebView) findViewById(R.id.webview);
		// Loading the local background page now lets it render behind the splash during the
		// two-second wait.
		this.webView.loadUrl("file:///android_asset/background.html");
		fl.addView(imageView);
		fl.postDelayed(new Runnable() {								//该部分为游戏启动画面控制部分，延迟两秒后隐藏启动画面，显示游戏背景。

					@Override
					public void run() {
						Log.isDebug(true);							//当发布版本时需将此处设为FALSE以关闭LOG输出。
						// Runs on the main thread 2000 ms after onCreate, so ztOnCreate at the end
						// of onCreate has already been called before the SDK is initialised here.
						fl.removeView(imageView);
						ZtAPI.getInstance().ztSetScreenOrientation(ZtAPI.SCREEN_ORIENTATION_PORTRAIT);//设置屏幕方向
						// Must come before initWebView, because the WebViewClient it installs
						// hides this view in onPageFinished.
						background = findViewById(R.id.background);
						initWebView();
						ZtAPI.getInstance().ztPrintVersion();
						// If init succeeds, onInitResult also calls ztLogin. The ztLogin after ztInitSDK calls it
						// right after this, so a login can be requested twice.
						ZtAPI.getInstance().ztInitSDK(
								MainActivity.this, new ZtConnectSDK.ZtSDKCallBack() {	//游戏初始化函数定义

									@Override
									public void onExit() {				//游戏退出回调，结束Activity并退出进程
										finish();
										// finish only schedules the activity's teardown;
										// System.exit(0) then ends the whole process at once.
										System.exit(0);
									}

									@Override
									public void onInitResult(int statusCode) {//提供平台初始化回调监听实现方法。
										// Status 0 means success; any other code is only logged,
										// and the ztLogin call made after ztInitSDK still runs.
										if (statusCode == 0) {
											Log.i("belnemex", "init success");
											ZtAPI.getInstance().ztLogin(MainActivity.this);//在平台初始化成功后立即调用平台登陆以获取用户信息
										} else {
											Log.i("belnemex", "init fail");
										}
									}

									@Override
									public void onLoginResult(
											ZTToken tokenInfo) {			//提供平台登陆回调监听实现方法。可根据游戏需求在登陆成功后在该方法体内增加对应处理代码
										Log.i("belnemex",
												"get token success,  tokenInfo : "
														+ tokenInfo);
										// A failed token changes nothing: isLogout keeps its value
										// and the WebView keeps its current page.
										if (tokenInfo.isSuc()) {
											Log.i("belnemex",
													"Token received");
											Log.i("belnemex",
													"userid : "
															+ tokenInfo
																	.getUserID());
											// Builds the game URL from the token: uid and appid go
											// in as they are, while username and token are
											// percent-encoded by Uri.encode, so a username of "a
											// b" becomes uname=a%20b; appid is read as an int by
											// ZTHttpUtils.getIntFromMateData under the key
											// BELNEMEX_GAME_ID.
											webView.loadUrl("https://www.h5game.example/h5/login_skip.php?uid="
													+ tokenInfo.getUserID()
													+ "&uname="
													+ Uri.encode(tokenInfo.getUsername())
													+ "&appid="
													+ ZTHttpUtils
															.getIntFromMateData(
																	MainActivity.this,
																	"BELNEMEX_GAME_ID")
													+ "&sessionid="
													+ Uri.encode(tokenInfo.getToken())
													+ "&logotype=1");//登陆成功后携带用户信息跳转至H5游戏页面
											// Set only after the game URL is requested; from then
											// on, taps on the WebView may ask for login again
											// through onClick.
											isLogout = false;
											Log.i("belnemex",
													"userid : "
															+ tokenInfo
																	.getUserID());
										}
									}
									
									@Override
									public void onLogoutResult(
											int code) {					//提供游戏用户注销监听回调实现方法。可根据游戏需求在游戏用户注销时在该方法体内进行相应的处理。
										// Logged for every code, though only -82 triggers the
										// reset below.
										Log.i("belnemex", "logout success");
										// Only -82 resets to the background page and asks for
										// login again. BelneMexCallBackListener also treats -82 as a
										// logout code.
										if(code==-82){
											isLogout = true;
											webView.loadUrl("file:///android_asset/background.html");
											ZtAPI.getInstance().ztLogin(MainActivity.this);
										}
									}

								});
						ZtAPI.getInstance().ztLogin(MainActivity.this);
						// Tapping the background view asks for login without checking isLogout or
						// the double-click guard used by onClick.
						background.setOnClickListener(new View.OnClickListener() {//提供点击游戏登陆背景界面监听调用平台登陆方法。

							@Override
							public void onClick(View v) {
								ZtAPI.getInstance().ztLogin(MainActivity.this);
							}
						});
					}
				}, 2000);
		// Runs immediately, about two seconds before ztInitSDK in the delayed task.
		ZtAPI.getInstance().ztOnCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {									//游戏结束时调用的方法。
		super.onDestroy();
		ZtAPI.getInstance().ztOnDestroy();
	}

	/**
	 * Its methods are called from page script on a WebView thread, not the main thread, so each
	 * only builds a Message and hands it to mHandler.
	 */
	class WebViewJsInterface {												//H5与Android的交互实现

		@JavascriptInterface												//供H5调用的平台登陆方法
		public void login() {
			Message msg = new Message();
			msg.what = ZTLOGIN;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface												//供H5调用的平台注销方法
		public void logout() {
			Message msg = new Message();
			msg.what = ZTLOGOUT;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface												//该方法为获得H5平台游戏内购买道具数据并发送
		public void pay(String buyNum, String coinNum, String extension,
				String price, String productId, String productName,
				String productDesc, String roleId, String roleLevel,
				String roleName, String serverId, String serverName, String vip) {
			try {
				ZTPayParams ztPayParams = new ZTPayParams();
				ztPayParams.setBuyNum(Integer.valueOf(buyNum));
				// A coinNum passed as the text "undefined" falls back to 100 coins; any other
				// non-numeric text ends in the catch and drops the whole payment.
				if(coinNum.equals("undefined")){
					ztPayParams.setCoinNum(100);
				}else{
					ztPayParams.setCoinNum(Integer.valueOf(coinNum));
				}
				// Appending "" turns a null argument into the text "null" rather than passing null
				// to the setter.
				ztPayParams.setExtension(extension + "");
				ztPayParams.setPrice(Integer.valueOf(price));
				ztPayParams.setProductId(productId + "");
				ztPayParams.setProductName(productName + "");
				ztPayParams.setProductDesc(productDesc + "");
				ztPayParams.setRoleId(roleId + "");
				ztPayParams.setRoleLevel(Integer.valueOf(roleLevel));
				ztPayParams.setRoleName(roleName + "");
				ztPayParams.setServerId(serverId + "");
				ztPayParams.setServerName(serverName + "");
				ztPayParams.setVip(vip + "");
				Message msg = new Message();
				msg.what = ZTPAY;
				msg.obj = ztPayParams;
				mHandler.sendMessage(msg);
			} catch (NumberFormatException e) {//如果出现问题请确认以上参数不能为空，如果不需要进行赋值的参数请保留该参数位。
				e.printStackTrace();
			}
		}

		@JavascriptInterface												//该方法为获得H5平台游戏内用户角色信息并发送
		public void submitExtendData(String dataType, String serverID,
				String serverName, String roleName, String roleLevel,
				String roleID, String moneyNum, String roleCreateTime,
				String guildId, String guildName, String guildLevel,
				String guildLeader, String power, String professionId,
				String profession, String gender, String professionRoleId,
				String professionRoleName, String vip, String guildRoleId,
				String guildRoleName) {
			// dataType, power, professionId, professionRoleId, vip and guildRoleId are parsed as
			// int and roleCreateTime as long, and any failed parse skips the whole report;
			// roleLevel and moneyNum stay as text here, unlike roleLevel in pay.
			ZTUserExtraData extraData = new ZTUserExtraData();
			try {
				extraData.setDataType(Integer.valueOf(dataType));
				extraData.setServerID(serverID + "");
				extraData.setServerName(serverName + "");
				extraData.setRoleName(roleName + "");
				extraData.setRoleLevel(roleLevel + "");
				extraData.setRoleID(roleID + "");
				extraData.setMoneyNum(moneyNum + "");
				extraData.setRoleCreateTime(Long.valueOf(roleCreateTime));
				extraData.setGuildId(guildId + "");
				extraData.setGuildName(guildName + "");
				extraData.setGuildLevel(guildLevel + "");
				extraData.setGuildLeader(guildLeader + "");
				extraData.setPower(Integer.valueOf(power));
				extraData.setProfessionid(Integer.valueOf(professionId));
				extraData.setProfession(profession + "");
				extraData.setGender(gender + "");
				extraData.setProfessionroleid(Integer
						.valueOf(professionRoleId));
				extraData.setProfessionrolename(professionRoleName + "");
				extraData.setVip(Integer.valueOf(vip));
				extraData.setGuildroleid(Integer.valueOf(guildRoleId));
				extraData.setGuildrolename(guildRoleName + "");
				Message msg = new Message();
				msg.what = ZTSUBMITEXTENDDATA;
				msg.obj = extraData;
				mHandler.sendMessage(msg);
			} catch (NumberFormatException e) {//如果出现问题请确认以上参数不能为空，如果不需要进行赋值的参数请保留该参数位。
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {						//当APP已被启动再次调用时会触发该方法
		super.onNewIntent(intent);
		ZtAPI.getInstance().ztOnNewIntent(intent);
	}

	@Override
	protected void onPause() {										//游戏暂停时调用该方法。
		super.onPause();
		ZtAPI.getInstance().ztOnPause();
	}

	@Override
	protected void onRestart() {									//游戏重新启动时调用该方法。
		super.onRestart();
		ZtAPI.getInstance().ztOnRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZtAPI.getInstance().ztOnResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {//游戏异常退出时（如发生程序崩溃时、物理内存不足时等）调用该方法。
		super.onSaveInstanceState(outState);
		ZtAPI.getInstance().ztOnSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {										//游戏启动时既调用本方法。
		super.onStart();
		Log.i("belnemex","onstart");
		ZtAPI.getInstance().ztOnStart();
	}

	@Override
	protected void onStop() {										//游戏停止时调用本方法。
		super.onStop();
		ZtAPI.getInstance().ztOnStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {			//按下返回键时调用平台退出方法
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZtAPI.getInstance().ztExit(this);
		}
		// super.onKeyDown is not called, so Back is never tracked and Activity.onKeyUp does not
		// reach onBackPressed: ztExit runs once per press.
		return false;
	}

}
