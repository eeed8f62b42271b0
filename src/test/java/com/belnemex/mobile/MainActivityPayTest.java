package com.belnemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnemex.Wait;
import com.belnemex.game.sdk.ZTInitResult;
import com.belnemex.game.sdk.ZTPayResult;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTSDKListener;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.activity.ControlCenterActivity;
import com.belnemex.mobile.activity.YSDKPayLayout;
import com.belnemex.mobile.activity.ZtWebReActivity;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.stubs.PlatformServer;
import com.tencent.tmgp.rxfsj.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Pay from the game page's bridge (AndroidCallBack.pay) after a channel login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPayTest {
	private MainActivity main;
	/**
	 * Finish codes from the pay listener, in arrival order. The WeChat web-pay test expects
	 * exactly one, -152.
	 */
	private final List<Integer> payCodes = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
		PlatformServer.setLoginPlatform("0");
		PlatformServer.setCoinInfo("1088", "测试游戏", "元宝", "100");
		// This static outlives a single test, so it is reset to 0 before each activity starts.
		ZtAPI.GETORDER_STATU = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Paying needs a successful channel login token. The tests later read its username.
		Wait.idle(2100);
		Wait.until(() -> ZTSDK.getInstance().getUToken() != null && ZTSDK.getInstance().getUToken().isSuc());
	}

	/**
	 * Calls the page's AndroidCallBack bridge directly. Only the price varies between calls.
	 */
	private void pay(String price) {
		WebView web = main.findViewById(R.id.webview);
		((MainActivity.WebViewJsInterface) shadowOf(web).getJavascriptInterface("AndroidCallBack"))
				.pay("1", "60", "ext1", price, "p1", "元宝", "元宝", "r1", "10", "角色", "1", "一服", "0");
	}

	/**
	 * The start happens asynchronously, so this waits for it. getNextStartedActivity consumes the
	 * intent, so a second call returns the next start.
	 */
	private static Intent started(Activity from) {
		Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Makes the wallet-app check see this package as installed.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The pay request named the game's order (the one getOrderID.php gave) and sent this amount. */
	public static String assertSent(Context context, String kind, String money) {
		// The order id is read back from preferences under "belnemex_orderid".
		String orderId = ImageUtils.getStringKeyForValue(context, "belnemex_orderid");
		assertEquals(orderId, PlatformServer.lastOrderId());
		assertEquals(kind, PlatformServer.order(orderId).get("kind"));
		assertEquals(money, PlatformServer.order(orderId).get("money"));
		return orderId;
	}

	/** Opens the pay center that pay() starts and records what the pay listener hears. */
	private ActivityController<ControlCenterActivity> payCenter(String price) {
		pay(price);
		ActivityController<ControlCenterActivity> center = Robolectric.buildActivity(ControlCenterActivity.class, started(main)).setup();
		Wait.idle(200);
		// The listener is a static, so each call replaces it. Only the latest pay center reports
		// into this test's list.
		BelneMexCallBackListener.mOnPayProcessListener = new BelneMexCallBackListener.OnPayProcessListener() {
			public void finishPayProcess(int code) {
				payCodes.add(code);
			}
		};
		return center;
	}

	@Test
	public void ownPlatformPayCenterWechatOpensWebPayAndBackReportsUnpaid() {
		PlatformServer.setPayPlatform("1");
		ActivityController<ControlCenterActivity> controller = payCenter("6");
		ControlCenterActivity center = controller.get();
		Fragment money = center.getFragmentManager().findFragmentById(R.id.zt_pay_money);
		assertEquals("6元", text(center.getWindow().getDecorView(), R.id.zt_pay_fragment_pay_money));

		center.findViewById(R.id.zt_sure_button).performClick();
		Wait.idle(100);
		// Without WeChat installed, the first click only shows this dialog and starts nothing.
		assertEquals("您未安装微信，请安装后重试！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		install("com.tencent.mm");
		center.findViewById(R.id.zt_sure_button).performClick();
		Intent web = started(center);
		String orderId = assertSent(main, "wechat", "6");
		assertEquals(ZTSDK.getInstance().getUToken().getUsername(), PlatformServer.order(orderId).get("uname"));
		assertEquals(ZtWebReActivity.class.getName(), web.getComponent().getClassName());
		// For example, order 42 gives PAY + "?do=cashier&orderid=42".
		assertEquals(PlatformServer.PAY + "?do=cashier&orderid=" + orderId, web.getStringExtra("pay_url"));

		ZtWebReActivity webPay = Robolectric.buildActivity(ZtWebReActivity.class, web).setup().get();
		// No app takes the wallet address here: the page stays open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView page = webPay.findViewById(R.id.zt_web_recharge);
		// True means the client handles the weixin: URL itself instead of loading it in the page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?orderid=" + orderId));
		assertFalse(webPay.isFinishing());
		webPay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Wait.idle(100);
		assertTrue(webPay.isFinishing());
		assertTrue(center.isFinishing());
		// Destroying the center reports -152 once and unregisters the money fragment from
		// EventBus.
		controller.pause().stop().destroy();
		assertEquals(List.of(-152), payCodes);
		assertFalse(EventBus.getDefault().isRegistered(money));
	}

	@Test
	public void ownPlatformPayCenterWithoutProductOrRateRefusesToPay() {
		PlatformServer.setPayPlatform("1");
		install("com.tencent.mm");
		// Opens the pay page with no product data, so Sure can only toast.
		ZtChangeCenterView.toShowView(main, -1, 9001, null);
		ControlCenterActivity center = Robolectric.buildActivity(ControlCenterActivity.class, started(main)).setup().get();
		center.findViewById(R.id.zt_sure_button).performClick();
		assertEquals("获取数据失败，请重试！", ShadowToast.getTextOfLatestToast());

		// The coin rate could not be loaded.
		ImageUtils.setCoinInfoToSharePreferences(main, new CoinInfo());
		PlatformServer.setCoinInfo("1088", "测试游戏", "元宝", null);
		center = payCenter("6").get();
		assertEquals("获取数据失败", text(center.getWindow().getDecorView(), R.id.zt_pay_fragment_pay_money));
		center.findViewById(R.id.zt_sure_button).performClick();
		Wait.idle(100);
		assertNull(shadowOf(center).getNextStartedActivity());
		// No WeChat order reached the server even though WeChat is installed.
		assertEquals(0, PlatformServer.count("wechat"));
	}

	@Test
	public void ownPlatformAlipayAndUnionPayOrdersOpenWebPay() {
		PlatformServer.setPayPlatform("1");
		install("com.eg.android.AlipayGphone");
		int[] kinds = { R.id.zt_alipayButton, R.id.zt_upmpButton };
		String[] names = { "alipay", "upmp" };
		// Each pass needs a new center, because the previous one finishes once web pay starts.
		for (int i = 0; i < kinds.length; i++) {
			ControlCenterActivity center = payCenter("8").get();
			center.findViewById(kinds[i]).performClick();
			center.findViewById(R.id.zt_sure_button).performClick();
			Intent web = started(center);
			String orderId = assertSent(main, names[i], "8");
			// The "bg" extra names the pay kind chosen in the center.
			assertEquals(names[i], web.getStringExtra("bg"));
			assertEquals(PlatformServer.PAY + "?do=cashier&orderid=" + orderId, web.getStringExtra("pay_url"));
			assertTrue(center.isFinishing());
		}
	}

	/**
	 * Returns the pay overlay added to the content view, or null once it has closed. The waits
	 * below rely on that null.
	 */
	private YSDKPayLayout overlay() {
		ViewGroup content = main.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof YSDKPayLayout) {
				return (YSDKPayLayout) content.getChildAt(i);
			}
		}
		return null;
	}

	/** Pays in the WeChat overlay up to the weixin: hand-off and the return to the app. */
	private YSDKPayLayout wechatOverlay(boolean paid) {
		pay("6");
		Wait.until(() -> overlay() != null);
		YSDKPayLayout layout = overlay();
		// Leaves time for the rate fetch, since the test starts with no rate cached.
		Wait.idle(2500);
		assertEquals(View.VISIBLE, layout.findViewById(R.id.zt_ll_content1).getVisibility());
		assertEquals("￥6元", text(layout, R.id.zt_tv_money));
		assertEquals("元宝 x 60", text(layout, R.id.zt_tv_coin));

		layout.findViewById(R.id.zt_ysdk_ok_pay).performClick();
		Wait.until(() -> ReflectionHelpers.getField(layout, "mWeb_Recharge") != null);
		WebView web = ReflectionHelpers.getField(layout, "mWeb_Recharge");
		// The overlay sends the amount as "6.0", while the pay center sends "6".
		String orderId = assertSent(main, "wechat", "6.0");
		assertEquals(PlatformServer.PAY + "?do=cashier&orderid=" + orderId, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?orderid=" + orderId);
		// The weixin: URL is handed to another app through an activity started from main.
		assertEquals("weixin://wap/pay?orderid=" + orderId, started(main).getDataString());
		if (paid) {
			PlatformServer.markPaid(orderId);
		}
		// Regaining focus stands for the return from WeChat and triggers the paid or unpaid
		// outcome.
		layout.onWindowFocusChanged(true);
		return layout;
	}

	@Test
	public void wechatOverlayFetchesRateThenPaidShowsResultUnpaidCloses() {
		PlatformServer.setPayPlatform("2");
		install("com.tencent.mm");
		assertNull(com.belnemex.mobile.utils.ImageUtils.getCoinInfoFromSharePreferences(main).getExchange_rate());

		YSDKPayLayout paid = wechatOverlay(true);
		Wait.until(() -> paid.findViewById(R.id.zt_ll_content3).getVisibility() == View.VISIBLE);
		assertEquals("￥6元", text(paid, R.id.zt_tv_ysdk_payresult_money));
		paid.findViewById(R.id.zt_tv_ysdk_payresult_ok).performClick();
		Wait.until(() -> overlay() == null);

		YSDKPayLayout unpaid = wechatOverlay(false);
		// When unpaid, the overlay closes without ever showing the result block.
		Wait.until(() -> overlay() == null);
		assertEquals(View.GONE, unpaid.findViewById(R.id.zt_ll_content3).getVisibility());
	}

	@Test
	public void payRules() {
		PlatformServer.setPayPlatform("4");
		pay("6");
		// A second pay while the first order is pending only toasts the duplicate warning.
		pay("6");
		Wait.idle(100);
		assertTrue(ShadowToast.showedToast("正在下单，请勿重复操作！"));
		// Pay platform "4" ends with the unsupported-version toast.
		Wait.until(() -> "测试版本不支持付费".equals(ShadowToast.getTextOfLatestToast()));

		PlatformServer.failNext("getOrderID.php", 500);
		pay("6");
		Wait.until(() -> "获取订单号失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the next wait cannot match the toast left by the HTTP 500 case.
		ShadowToast.reset();
		// A 200 response with ret 1 and empty data fails the same way as HTTP 500.
		PlatformServer.failNext("getOrderID.php", 200, "{\"ret\":1,\"data\":\"\"}");
		pay("6");
		Wait.until(() -> "获取订单号失败！".equals(ShadowToast.getTextOfLatestToast()));

		PlatformServer.setPayPlatform("1");
		// An amount of 10001 is refused before any pay page opens.
		pay("10001");
		Wait.until(() -> "充值金额过大，请重新选择".equals(ShadowToast.getTextOfLatestToast()));

		PlatformServer.setPayPlatform("-1");
		pay("6");
		// Pay platform "-1" gives a network error and starts no activity.
		Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void otherPlatformPaysThroughChannelUnpaid() {
		// Pay platform "0" hands the payment to the channel SDK, whose listener receives the
		// result.
		PlatformServer.setPayPlatform("0");
		ZTPayResult[] result = new ZTPayResult[1];
		ZTSDK.getInstance().setSDKListener(new ZTSDKListener() {
			public void onResult(int code, String msg) {
			}

			public void onInitResult(ZTInitResult r) {
			}

			public void onLoginResult(String loginParam) {
			}

			public void onLogout() {
			}

			public void onAuthResult(ZTToken t) {
			}

			public void onPayResult(ZTPayResult r) {
				result[0] = r;
			}
		});
		pay("6");
		Wait.until(() -> result[0] != null);
		assertFalse(result[0].isSuc());
		// The unpaid result still carries the order id that getOrderID.php issued.
		assertEquals(PlatformServer.lastOrderId(), result[0].getOrderID());
	}
}
