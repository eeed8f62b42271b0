package com.belnemex.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.belnemex.Wait;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZTSDKTest {
	private ZTToken token;
	private Activity activity;

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
		// Only onAuthResult is recorded. The other callbacks are required by the interface and
		// ignored.
		ZTSDK.getInstance().setSDKListener(new ZTSDKListener() {
			public void onResult(int code, String msg) {
			}

			public void onInitResult(ZTInitResult result) {
			}

			public void onLoginResult(String loginParam) {
			}

			public void onLogout() {
			}

			public void onAuthResult(ZTToken t) {
				token = t;
			}

			public void onPayResult(ZTPayResult result) {
			}
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void refusedVerifyGivesFailedToken() {
		ZTSDK.getInstance().onLoginResult("{\"openid\":\"nobody\",\"sessionid\":\"none\",\"platflag\":\"1\"}", activity);
		// The token arrives only after a server round trip, so the looper must be run until the
		// callback has fired.
		Wait.until(() -> token != null);

		assertFalse(token.isSuc());
		assertEquals(0, token.getUserID());
	}
}
