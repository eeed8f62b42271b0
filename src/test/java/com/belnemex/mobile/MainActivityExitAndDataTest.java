package com.belnemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.belnemex.NoExitRunner;
import com.belnemex.Wait;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.base.PhoneBaseInfoHelper;
import com.belnemex.mobile.floatView.ZtFloatView;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Uploads at SDK init, role data from the page's bridge and the back key, on MainActivity. */
@RunWith(NoExitRunner.class)
public class MainActivityExitAndDataTest {

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
	}

	@Test
	public void sdkInitUploadsDeviceInfoAppListAndActivation() {
		final Application app = RuntimeEnvironment.getApplication();
		// Set before launch, so the device upload carries this IMEI.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		MainActivityLoginTest.launch();
		// Each of the three uploads must arrive exactly once.
		Wait.until(() -> PlatformServer.uploads("device").size() == 1
				&& PlatformServer.uploads("getAppList.php").size() == 1
				&& PlatformServer.uploads("activate.php").size() == 1);
		Map<String, String> device = PlatformServer.uploads("device").get(0);
		assertEquals("860000000000001", device.get("IMEI"));
		assertEquals(PhoneBaseInfoHelper.getPhoneId(app), device.get("udid"));
		Map<String, String> apps = PlatformServer.uploads("getAppList.php").get(0);
		assertEquals(MainActivityLoginTest.APPID, apps.get("appid"));
		assertTrue(apps.get("applist").contains("\"com.tencent.tmgp.rxfsj\""));
		Map<String, String> activation = PlatformServer.uploads("activate.php").get(0);
		// The four fields are joined with "|" and compared in one assertion, for example
		// "1088|1|1|<phone id>".
		assertEquals(MainActivityLoginTest.APPID + "|1|1|" + PhoneBaseInfoHelper.getPhoneId(app), activation.get("appid") + "|"
				+ activation.get("agent_id") + "|" + activation.get("site_id") + "|" + activation.get("uuid"));
		// The test ends only once the stored belnemex_is_upload flag reads false.
		Wait.until(() -> !ImageUtils.getStringKeyForBoolValue(app, "belnemex_is_upload"));
	}

	@Test
	public void roleDataFromTheBridgeGoesToTheChannelAndTheServerUnlessAFieldIsNoNumber() {
		// Platform "0" signs in through the channel without a login dialog, which yields the token
		// the role upload needs.
		PlatformServer.setLoginPlatform("0");
		MainActivity main = MainActivityLoginTest.launch();
		Wait.until(() -> ZTSDK.getInstance().getUToken() != null && ZTSDK.getInstance().getUToken().isSuc());
		WebView web = main.findViewById(com.tencent.tmgp.rxfsj.R.id.webview);
		MainActivity.WebViewJsInterface bridge = (MainActivity.WebViewJsInterface) shadowOf(web)
				.getJavascriptInterface("AndroidCallBack");

		// The field that later holds "9000" holds "九千" here. The test expects nothing to reach the
		// server.
		bridge.submitExtendData("3", "s1", "一服", "战神", "10", "r100", "500", "1500000000", "g1", "天下", "2",
				"会长", "九千", "1", "战士", "男", "2", "副会长", "3", "4", "成员");
		// One second is the window in which a wrong upload would have shown up.
		Wait.idle(1000);
		assertTrue(PlatformServer.uploads("getUserInfo.php").isEmpty());

		bridge.submitExtendData("3", "s1", "一服", "战神", "10", "r100", "500", "1500000000", "g1", "天下", "2",
				"会长", "9000", "1", "战士", "男", "2", "副会长", "3", "4", "成员");
		Wait.until(() -> PlatformServer.uploads("getUserInfo.php").size() == 1);
		Map<String, String> role = PlatformServer.uploads("getUserInfo.php").get(0);
		assertEquals("3", role.get("dataType"));
		assertEquals("1088", role.get("appid"));
		assertEquals("s1|一服|r100|战神|10|500", role.get("serverID") + "|" + role.get("serverName") + "|"
				+ role.get("roleID") + "|" + role.get("roleName") + "|" + role.get("roleLevel") + "|"
				+ role.get("moneyNum"));
		assertEquals(String.valueOf(ZTSDK.getInstance().getUToken().getUserID()), role.get("userid"));
		// The channel side is checked only through its log line under the "belnemex" tag.
		assertTrue(ShadowLog.getLogsForTag("belnemex").stream()
				.anyMatch(l -> l.msg.equals("channel role data : 3 战神")));
	}

	@Test
	public void backKeyRemovesTheFloatViewAndEndsInTheGamesOnExit() {
		MainActivity main = MainActivityLoginTest.launch();
		// Waiting for the login dialog means SDK init has finished before the float view starts.
		MainActivityLoginTest.loginDialog();
		ZtFloatView.getInstance().startFloatView(main);
		// The view is read by reflection. Having a parent means it is attached.
		View floatView = ReflectionHelpers.getField(ZtFloatView.getInstance(), "mFloatView");
		assertNotNull(floatView.getParent());

		// Back is not consumed: it detaches the float view and finishes the activity.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(floatView.getParent());
		assertTrue(main.isFinishing());
	}
}
