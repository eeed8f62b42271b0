package com.belnemex.sdk.net.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.stubs.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayServiceTest {
	private static final String GAME = "5";
	private final PayService service = PayService.getInstance();

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
	}

	@Test
	public void orderIdThenUnpaidUntilMarkedPaid() throws Exception {
		JSONObject answer = new JSONObject(service.getThirdOrderId(GAME, "key", "3",
				"{\"openid\":\"u1\",\"money\":\"6\",\"ext\":\"e1\"}"));
		assertEquals(1, answer.getInt("ret"));
		JSONObject data = new JSONObject(answer.optString("data"));
		String orderId = data.getString("orderID");
		assertEquals(PlatformServer.lastOrderId(), orderId);
		assertEquals("e1", data.getString("ext"));
		assertEquals("6", PlatformServer.order(orderId).get("money"));

		RechargeWebJavaBean alipay = service.alipayUpload(GAME, "key", orderId, "元宝", "6", "1", "1", "6");
		assertEquals(orderId, alipay.getOrderid());
		assertEquals(0, new JSONObject(service.getChargeResult(orderId)).getInt("ret"));
		PlatformServer.markPaid(orderId);
		assertEquals(1, new JSONObject(service.getChargeResult(orderId)).getInt("ret"));
	}

	@Test
	public void platformLookups() {
		PlatformServer.setLoginPlatform("0");
		PlatformServer.setPayPlatform("2");
		assertEquals("0", service.getLoginPlatformFlag(GAME, "0", "1", "1"));
		assertEquals("2", service.getChargePlatformFlag(GAME, "0", "u1", "1", "1", "1"));
		PlatformServer.setLoginPlatform("-1");
		assertEquals("-1", service.getLoginPlatformFlag(GAME, "0", "1", "1"));
	}
}
