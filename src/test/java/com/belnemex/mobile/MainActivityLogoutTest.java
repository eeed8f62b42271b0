package com.belnemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.belnemex.Wait;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.dialog.ZtLoginDialog;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Logout from the game page's bridge, on the own platform and through the channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLogoutTest {
	/**
	 * The page shown after an own-platform logout.
	 */
	private static final String BACKGROUND = "file:///android_asset/background.html";

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
	}

	/**
	 * Null becomes "", so equals and contains in the waits work before the first load.
	 */
	private static String gamePage(MainActivity main) {
		String url = shadowOf((WebView) main.findViewById(com.tencent.tmgp.rxfsj.R.id.webview)).getLastLoadedUrl();
		return url == null ? "" : url;
	}

	private static MainActivity.WebViewJsInterface bridge(MainActivity main) {
		WebView web = main.findViewById(com.tencent.tmgp.rxfsj.R.id.webview);
		return (MainActivity.WebViewJsInterface) shadowOf(web).getJavascriptInterface("AndroidCallBack");
	}

	/**
	 * Logs in through the dialog and returns once the game URL carries the name.
	 */
	private static MainActivity loggedIn(String uname, String pwd) {
		PlatformServer.addAccount(uname, pwd, null);
		final MainActivity main = MainActivityLoginTest.launch();
		ZtLoginDialog dialog = MainActivityLoginTest.loginDialog();
		((EditText) dialog.findViewById(R.id.zt_account_login_account)).setText(uname);
		((EditText) dialog.findViewById(R.id.zt_account_login_password)).setText(pwd);
		dialog.findViewById(R.id.zt_account_login_log).performClick();
		Wait.until(() -> gamePage(main).contains("uname=" + uname));
		return main;
	}

	@Test
	public void bridgeLogoutOnOwnPlatformShowsTheBackgroundAndTheLoginDialog() {
		final MainActivity main = loggedIn("outuser", "outpwd12");
		assertTrue(main.findViewById(R.id.img_floatwindows) != null);
		// Lets the work left from login run before logging out.
		Wait.idle(1000);

		bridge(main).logout();
		Wait.until(() -> BACKGROUND.equals(gamePage(main)));
		MainActivityLoginTest.loginDialog();
		assertEquals(BACKGROUND, gamePage(main));
		assertFalse(PlatformServer.loggedIn("outuser"));
		// Logout also removes the float window.
		assertNull(main.findViewById(R.id.img_floatwindows));
		assertFalse(ZtAPI.getInstance().ztIsLogined(main));
	}

	@Test
	public void bridgeLogoutThroughTheChannelSignsInAgain() {
		PlatformServer.setLoginPlatform("0");
		final MainActivity main = MainActivityLoginTest.launch();
		Wait.until(() -> gamePage(main).contains("login_skip.php"));
		final String first = gamePage(main);
		Wait.idle(1000);

		bridge(main).logout();
		// Waits first for the URL to change, then for the channel login to load the game page
		// again with a new URL.
		Wait.until(() -> !first.equals(gamePage(main)));
		Wait.until(() -> gamePage(main).contains("login_skip.php"));
		assertFalse(first.equals(gamePage(main)));
		// One verify request per channel sign-in.
		assertEquals(2, PlatformServer.count("verify.php"));
		assertTrue(ZTSDK.getInstance().getUToken().isSuc());
	}

	@Test
	public void ztLogoutHandsTheResultCodeToItsListener() {
		MainActivity main = loggedIn("codeuser", "codepwd1");
		// Synchronized, so the listener can add codes from any thread.
		final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
		BelneMexCallBackListener.OnCallbackListener listener = new BelneMexCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				codes.add(code);
			}
		};
		ZtAPI.getInstance().ztLogout(main, listener);
		Wait.until(() -> codes.size() == 1);
		ZtAPI.getInstance().ztLogout(main, listener);
		Wait.until(() -> codes.size() == 2);
		// The first logout reports -82. The second, with no one logged in, reports -83.
		assertEquals(Arrays.asList(-82, -83), codes);
	}
}
