package com.belnemex.mobile.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belnemex.Wait;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.MainActivity;
import com.belnemex.mobile.MainActivityLoginTest;
import com.belnemex.mobile.MainActivityPayTest;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.activity.ControlCenterActivity;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.stubs.PlatformServer;
import com.tencent.tmgp.rxfsj.R;
import com.unionpay.UPPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Alipay (9002) and UnionPay (9003) pages, opened over the pay center that the game's pay starts. */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {
	/**
	 * Opened from the pay center intent that the game's ztPay starts in setUp.
	 */
	private ControlCenterActivity center;
	/**
	 * Each finishPayProcess code in call order; tests compare the whole list.
	 */
	private final List<Integer> payCodes = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
		PlatformServer.setLoginPlatform("0");
		PlatformServer.setPayPlatform("1");
		PlatformServer.setCoinInfo("1088", "测试游戏", "元宝", "100");
		// These statics outlive a test, so each run starts them from the same values.
		ZtAPI.GETORDER_STATU = 0;
		ZtInnerAlipayView.isClick = false;
		ZtInnerUpmpView.isClick = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.idle(2100);
		Wait.until(() -> ZTSDK.getInstance().getUToken() != null && ZTSDK.getInstance().getUToken().isSuc());
		ZTPayParams params = new ZTPayParams();
		params.setPrice(6);
		params.setCoinNum(60);
		params.setServerId("1");
		params.setRoleName("角色");
		ZtAPI.getInstance().ztPay(main, params);
		// ztPay only starts the pay center, so the test builds that activity itself from the
		// started intent.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		center = Robolectric.buildActivity(ControlCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Wait.idle(200);
		// Set after the pay center opens, so only codes from the test's own pays are recorded.
		BelneMexCallBackListener.mOnPayProcessListener = new BelneMexCallBackListener.OnPayProcessListener() {
			public void finishPayProcess(int code) {
				payCodes.add(code);
			}
		};
	}

	private void confirm() {
		center.findViewById(R.id.zt_sure_button).performClick();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void alipayPagePresetsTypedAmountFloorAndSignatureCheck() {
		ZtChangeCenterView.toShowNextView(9002, null);
		Wait.idle(100);
		GridView grid = center.findViewById(R.id.zt_show_choice_gridview);
		// Six preset amounts, the first "10元".
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("10元", ((TextView) grid.getChildAt(0).findViewById(R.id.zt_text_item)).getText().toString());

		EditText input = center.findViewById(R.id.zt_money_count);
		input.requestFocus();
		// 3 is below the 5 元 floor: only a toast, and the order count is taken after it as the
		// baseline.
		input.setText("3");
		confirm();
		assertEquals("输入金额需不小于5元.", ShadowToast.getTextOfLatestToast());
		int orders = PlatformServer.count("alipay");

		input.setText("20");
		confirm();
		// The Alipay stub answers cancelled unless marked, and that gives -150.
		Wait.until(() -> payCodes.contains(-150));
		assertEquals(orders + 1, PlatformServer.count("alipay"));
		MainActivityPayTest.assertSent(center, "alipay", "20");
		assertEquals("充值失败,请重试......", dialogMessage());

		// The paid answer's signature cannot be verified (the app holds no Alipay key): refused.
		PayTask.markNextPaid();
		// After a paid answer, a second order is made and still ends in -150 with no success page.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		confirm();
		Wait.until(() -> payCodes.size() == 2);
		Wait.idle(100);
		assertEquals(orders + 2, PlatformServer.count("alipay"));
		assertEquals(List.of(-150, -150), payCodes);
		assertEquals("充值失败,请重试......", dialogMessage());
		assertNull(center.findViewById(R.id.zt_pay_pass_show_result));
	}

	@Test
	public void payPagesWithoutTheProductGoBack() {
		// Without the 9001 transfer info, each page toasts, shows no grid and leaves the pay
		// center open.
		ZtChangeCenterView.removeTransferInfo(9001);
		for (int page : new int[] { 9002, 9003 }) {
			ZtChangeCenterView.toShowNextView(page, null);
			assertEquals("获取数据失败，请重试！", ShadowToast.getTextOfLatestToast());
			assertNull(center.findViewById(R.id.zt_show_choice_gridview));
			assertFalse(center.isFinishing());
		}
	}

	@Test
	public void unionPayPagePaysThroughActivityResult() {
		ZtChangeCenterView.toShowNextView(9003, null);
		Wait.idle(100);
		GridView grid = center.findViewById(R.id.zt_show_choice_gridview);
		// Item 1 on this page is the 30 元 amount sent below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		String[] results = { "支付取消", "支付成功" };
		for (String expected : results) {
			if (expected.equals("支付成功")) {
				UPPayActivity.markNextPaid();
			}
			// Drains earlier started intents so the peek below sees only this confirm's.
			while (shadowOf(center).getNextStartedActivityForResult() != null) {
			}
			confirm();
			Wait.until(() -> shadowOf(center).peekNextStartedActivityForResult() != null);
			Intent pay = shadowOf(center).getNextStartedActivityForResult().intent;
			String orderId = MainActivityPayTest.assertSent(center, "upmp", "30");
			// The UnionPay intent carries the server's order id as "tn".
			assertEquals(orderId, pay.getStringExtra("tn"));

			Activity upPay = Robolectric.buildActivity(UPPayActivity.class, pay).setup().get();
			// The UnionPay stub finishes during setup, so its result is ready to pass back.
			assertTrue(upPay.isFinishing());
			shadowOf(center).receiveResult(pay, shadowOf(upPay).getResultCode(), shadowOf(upPay).getResultIntent());
			assertEquals(expected, dialogMessage());
		}
		// A result that carries no extras reads as cancelled.
		confirm();
		Wait.until(() -> shadowOf(center).peekNextStartedActivityForResult() != null);
		shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
				new Intent());
		assertEquals("支付取消", dialogMessage());
		// Cancel gives -152, paid gives 0, and the result without extras gives -152 again.
		assertEquals(List.of(-152, 0, -152), payCodes);
	}
}
