package com.belnemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnemex.Wait;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.activity.ControlCenterActivity;
import com.belnemex.mobile.activity.ZtGameNotifyActivity;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.dialog.ZtForgetPasswordDialog;
import com.belnemex.mobile.dialog.ZtLoginDialog;
import com.belnemex.mobile.floatView.ZtFloatView;
import com.belnemex.mobile.gamenotice.ZtShowGameNotice;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.service.LoginService;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.statistics.util.Util;
import com.belnemex.stubs.PlatformServer;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {
	public static final String APPID = "1088";

	@Before
	public void setUp() throws Exception {
		prepare();
	}

	/** Server stand-in up and empty, the phone permission granted, the app's singletons new. */
	public static void prepare() throws Exception {
		// Work that the previous test left running ends first, against that test's objects.
		for (int i = 0; i < 20; i++) {
			// Twenty passes of 20 ms give about 400 ms of real time. idle() runs only tasks
			// already due and does not move the clock.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		PlatformServer.start();
		PlatformServer.reset();
		// Granted before the app or seedHistory reads the device id.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Static singleton fields are set to null, so the next getInstance builds fresh objects. A
		// renamed field fails here with NoSuchFieldException.
		Object[][] statics = { { ZtAPI.class, "commplatform" }, { ZtConnectSDK.class, "mInstance" },
				{ ZtControlCenter.class, "instance" },
				{ ZtLoginControl.class, "mLoginControl" }, { ZtLoginControl.class, "mLoginDialog" },
				{ ZtLoginControl.class, "mHandler" }, { ZtShowGameNotice.class, "mInstance" },
				{ ZtFloatView.class, "mInstance" }, { ApplicationContext.class, "mInstance" } };
		for (Object[] s : statics) {
			Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			// The receiver is null because the fields are static. They must not be final, or set
			// throws.
			f.set(null, null);
		}
		Field token = ZTSDK.class.getDeclaredField("uToken");
		token.setAccessible(true);
		// The ZTSDK singleton itself is kept. Only its token is dropped.
		token.set(ZTSDK.getInstance(), null);
		Field clicks = Util.class.getDeclaredField("mClickTimes");
		clicks.setAccessible(true);
		((Map<?, ?>) clicks.get(null)).clear();
		ZtBaseInfo.gSessionObj = null;
	}

	/** An account that has logged in on this device before, so the server lists it in its history. */
	public static String seedHistory(String uname, String pwd) throws Exception {
		String uid = PlatformServer.addAccount(uname, pwd, null);
		Context context = RuntimeEnvironment.getApplication();
		// The key and UDID are set on the shared context before login, so the server records the
		// login for this device. The UDID has the form "<android id>-<device id>".
		ApplicationContext.shareContext().constructPrivateKey(new SystemService().getPrivateKey(APPID));
		ApplicationContext.shareContext().UDID = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID) + "-"
				+ ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Done before launch, so SDK init finds this account in the device's history.
		new LoginService().login(uname, pwd, EncryptType.no, APPID);
		return uid;
	}

	/** The launcher's fade, then MainActivity with its splash and 2 s delay. */
	public static MainActivity launch() {
		final Activity first = Robolectric.buildActivity(BelnemexFristActivity.class).setup().get();
		Wait.until(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Covers MainActivity's 2 s splash delay.
		Wait.idle(2000);
		return main;
	}

	public static ZtLoginDialog loginDialog() {
		// A login dialog that has already closed does not count.
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ZtLoginDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (ZtLoginDialog) ShadowDialog.getLatestDialog();
	}

	private static String gamePage(MainActivity main) {
		WebView web = main.findViewById(com.tencent.tmgp.rxfsj.R.id.webview);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static boolean showing(Class<? extends Dialog> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests expect exactly 1, so a duplicate login dialog fails them.
	 */
	private static int showingLoginDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof ZtLoginDialog && d.isShowing() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void historyAccountLogsInAndLoadsTheGamePage() throws Exception {
		String uid = seedHistory("player01", "secret123");
		final MainActivity main = launch();
		ZtLoginDialog dialog = loginDialog();
		// Waits a further second so that a second dialog, if one came, would be counted.
		Wait.idle(1000);
		assertEquals(1, showingLoginDialogs());
		// The account field is filled from the device's history.
		assertEquals("player01", ((EditText) dialog.findViewById(R.id.zt_account_login_account)).getText().toString());

		ZtAPI api = ZtAPI.getInstance();
		// Before the click, no one is logged in and there is no session.
		assertFalse(api.ztIsLogined(main));
		assertNull(api.ztGetSessionId(main));

		dialog.findViewById(R.id.zt_account_login_log).performClick();
		Wait.until(() -> gamePage(main).contains("login_skip.php"));
		String token = ZTSDK.getInstance().getUToken().getToken();
		// The form is
		// login_skip.php?uid=<uid>&uname=<name>&appid=1088&sessionid=<token>&logotype=1.
		assertEquals("https://www.h5game.example/h5/login_skip.php?uid=" + uid + "&uname=player01&appid=" + APPID
				+ "&sessionid=" + token + "&logotype=1", gamePage(main));
		assertTrue(api.ztIsLogined(main));
		assertEquals("player01", api.ztGetAccount(main));
		assertEquals(uid, api.ztGetUid());
		assertEquals("1", api.ztGetAgentId(main));
		assertEquals("67", api.ztGetPlatformType(main));
		assertTrue(!dialog.isShowing());
		main.findViewById(R.id.img_floatwindows).performClick();
		Intent center = shadowOf(main).getNextStartedActivity();
		assertEquals(ControlCenterActivity.class.getName(), center.getComponent().getClassName());
		assertEquals(600, center.getIntExtra("intent_view", 0));
	}

	@Test
	public void wrongPasswordKeepsTheDialogAndTheBackgroundOrTheBridgeAskAgain() throws Exception {
		PlatformServer.addAccount("player02", "secret&123", null);
		MainActivity main = launch();
		ZtLoginDialog dialog = loginDialog();
		((EditText) dialog.findViewById(R.id.zt_account_login_account)).setText("player02");
		((EditText) dialog.findViewById(R.id.zt_account_login_password)).setText("wrong999");
		dialog.findViewById(R.id.zt_account_login_log).performClick();
		Wait.until(() -> ShadowToast.showedToast("密码错误，请重新输入"));
		assertTrue(dialog.isShowing());
		// A refused password leaves no token at all.
		assertTrue(ZTSDK.getInstance().getUToken() == null);

		dialog.cancel();
		Wait.idle(1000);
		// After the dialog is cancelled, tapping the background opens a new dialog instance.
		main.findViewById(com.tencent.tmgp.rxfsj.R.id.background).performClick();
		ZtLoginDialog again = loginDialog();
		assertTrue(again != dialog);
		Wait.idle(1000);
		WebView web = main.findViewById(com.tencent.tmgp.rxfsj.R.id.webview);
		Object bridge = shadowOf(web).getJavascriptInterface("AndroidCallBack");
		// Called by name, so login must stay a public method with no arguments.
		bridge.getClass().getMethod("login").invoke(bridge);
		// A third dialog replaces the second one, and only one may be showing.
		Wait.until(() -> ShadowDialog.getLatestDialog() != again);
		ZtLoginDialog third = loginDialog();
		assertTrue(!again.isShowing());
		assertEquals(1, showingLoginDialogs());

		// The right password reaches the server whole; a refused verify closes the progress dialog.
		PlatformServer.failNext("verify.php", 500);
		((EditText) third.findViewById(R.id.zt_account_login_account)).setText("player02");
		((EditText) third.findViewById(R.id.zt_account_login_password)).setText("secret&123");
		third.findViewById(R.id.zt_account_login_log).performClick();
		// The single verify request must be over and the progress dialog gone.
		Wait.until(() -> PlatformServer.count("verify.php") == 1 && !showing(ProgressDialog.class));
		// A refused verify still leaves a token, with isSuc false.
		assertFalse(ZTSDK.getInstance().getUToken().isSuc());
	}

	@Test
	public void forgotPasswordSetsANewOneThatLogsIn() {
		// The account has a phone number, which the SMS reset needs.
		PlatformServer.addAccount("player03", "secret123", "13800000003");
		MainActivity main = launch();
		loginDialog().findViewById(R.id.zt_login_forget_password).performClick();
		Dialog forget = ShadowDialog.getLatestDialog();
		assertTrue(forget instanceof ZtForgetPasswordDialog && forget.isShowing());
		((EditText) forget.findViewById(R.id.zt_forgetpwd_account_edit)).setText("player03");
		((EditText) forget.findViewById(R.id.zt_forgetpwd_phone_edit)).setText("13800000003");
		forget.findViewById(R.id.zt_forgetpwd_phone_btn).performClick();
		Wait.until(() -> PlatformServer.smsCode("13800000003") != null);
		((EditText) forget.findViewById(R.id.zt_forgetpwd_code_edit)).setText(PlatformServer.smsCode("13800000003"));
		forget.findViewById(R.id.zt_forgetpwd_code_btn).performClick();
		Wait.until(() -> "验证成功，请设置新密码".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.zt_set_password_new)).setText("newpass456");
		((EditText) forget.findViewById(R.id.zt_set_password_confirm)).setText("newpass456");
		forget.findViewById(R.id.zt_password_i_know).performClick();
		// Confirming the new password brings back a login dialog with the account filled in.
		ZtLoginDialog dialog = loginDialog();
		assertTrue(!forget.isShowing());
		assertEquals("player03", ((EditText) dialog.findViewById(R.id.zt_account_login_account)).getText().toString());
		dialog.findViewById(R.id.zt_account_login_log).performClick();
		Wait.until(() -> gamePage(main).contains("uname=player03"));
		// The stored password is the MD5 of the new one.
		assertEquals(MD5.getMD5String("newpass456"), ImageUtils.getStringKeyForValue(main, "belnemex_password"));
	}

	@Test
	public void fastRegisterMakesAnAccountAndLogsIn() {
		MainActivity main = launch();
		// No account is added first; the quick register creates one.
		loginDialog().findViewById(R.id.zt_account_register_quick).performClick();
		Wait.until(() -> gamePage(main).contains("login_skip.php"));
		assertTrue(PlatformServer.loggedIn(ZTSDK.getInstance().getUToken().getUsername()));
	}

	@Test
	public void channelLoginLoadsTheGamePage() {
		PlatformServer.setLoginPlatform("0");
		final MainActivity main = launch();
		// The URL is null until the first page load, hence the null check.
		Wait.until(() -> gamePage(main) != null && gamePage(main).contains("login_skip.php"));
		ZTToken token = ZTSDK.getInstance().getUToken();
		// The SDK user id is the channel's open_id.
		assertEquals(YSDKApi.getLoginRecord().open_id, token.getSdkUserID());
		assertEquals("https://www.h5game.example/h5/login_skip.php?uid=" + token.getUserID() + "&uname="
				+ token.getUsername() + "&appid=" + APPID + "&sessionid=" + token.getToken() + "&logotype=1", gamePage(main));
	}

	@Test
	public void serverNoticeIsShownBeforeTheLoginDialog() {
		PlatformServer.setPopNotice(APPID, 300, 200);
		MainActivity main = launch();
		// The notice activity opens before any login dialog.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ZtGameNotifyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, showingLoginDialogs());

		// Started by hand from the recorded intent.
		ZtGameNotifyActivity notice = Robolectric.buildActivity(ZtGameNotifyActivity.class, intent).setup().get();
		ViewGroup frame = (ViewGroup) ((ViewGroup) notice.findViewById(R.id.zt_img_gamenotife)).getChildAt(0);
		ImageView image = (ImageView) frame.getChildAt(0);
		// The image loads asynchronously, so the test waits for it.
		Wait.until(() -> image.getDrawable() != null);
		// The frame's second child closes the notice. The login dialog follows.
		frame.getChildAt(1).performClick();
		assertTrue(notice.isFinishing());
		loginDialog();
	}
}
