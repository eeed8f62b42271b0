package com.belnemex.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnemex.Wait;
import com.belnemex.game.sdk.plugin.BelnemexPay;
import com.belnemex.game.sdk.plugin.BelnemexUser;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.stubs.PlatformServer;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZTSDKTest {
	private final List<Integer> codes = new ArrayList<Integer>();
	private ZTToken token;
	private ZTPayResult payResult;
	private boolean loggedOut;
	private Activity activity;

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
		ZTSDK.getInstance().setSDKListener(new ZTSDKListener() {
			public void onResult(int code, String msg) {
				codes.add(code);
			}

			public void onInitResult(ZTInitResult result) {
			}

			public void onLoginResult(String loginParam) {
			}

			public void onLogout() {
				loggedOut = true;
			}

			public void onAuthResult(ZTToken t) {
				token = t;
			}

			public void onPayResult(ZTPayResult result) {
				payResult = result;
			}
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZTSDK.getInstance().init(activity);
	}

	@Test
	public void channelInitLoginAndLogout() {
		assertEquals(1, (int) codes.get(0));

		BelnemexUser.getInstance().login();
		Wait.until(() -> token != null);

		assertTrue(token.isSuc());
		assertEquals(YSDKApi.getLoginRecord().open_id, token.getSdkUserID());
		assertEquals("ch67_" + token.getSdkUserID(), token.getUsername());
		assertTrue(token.getUserID() > 0);
		assertTrue(token == ZTSDK.getInstance().getUToken());

		BelnemexUser.getInstance().logout();
		Wait.until(() -> loggedOut);
		assertNull(ZTSDK.getInstance().getUToken());
	}

	@Test
	public void refusedVerifyGivesFailedToken() {
		ZTSDK.getInstance().onLoginResult("{\"openid\":\"nobody\",\"sessionid\":\"none\",\"platflag\":\"1\"}", activity);
		Wait.until(() -> token != null);

		assertFalse(token.isSuc());
		assertEquals(0, token.getUserID());
	}

	@Test
	public void channelPayAnswersUnpaid() {
		ZTPayParams params = new ZTPayParams();
		params.setOrderID("order1");
		params.setServerId("1");
		params.setPrice(6);
		BelnemexPay.getInstance().pay(params);
		Wait.until(() -> payResult != null);

		assertFalse(payResult.isSuc());
		assertEquals("order1", payResult.getOrderID());
	}
}
