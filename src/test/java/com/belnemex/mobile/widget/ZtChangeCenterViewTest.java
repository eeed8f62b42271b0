package com.belnemex.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnemex.Wait;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.MainActivityLoginTest;
import com.belnemex.mobile.ZtControlCenter;
import com.belnemex.mobile.activity.ControlCenterActivity;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.view.ZtInnerBBSMenuView;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** The forum (page 200 -> page 601) through the page framework of ControlCenterActivity. */
@RunWith(RobolectricTestRunner.class)
public class ZtChangeCenterViewTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
		app = RuntimeEnvironment.getApplication();
		ZtBaseInfo.gAppId = "1088";
		// gAppId supplies gid=1088 in forum addresses. R.init resolves this module's ids.
		R.init(app);
		// Cleared so openForum waits for this test's address fetch, not a value left by an earlier
		// test.
		ZtInnerBBSMenuView.NOTICE_URL = ZtInnerBBSMenuView.EXCHANGE_URL = ZtInnerBBSMenuView.FEEDBACK_URL = null;
	}

	@Test
	public void forumRowLoadsServerAddressAndBackGoesPageByPage() {
		ControlCenterActivity activity = openForum();
		activity.findViewById(R.id.zt_home_game_exchange).performClick();
		// The row address is the fetched forum base plus gid and type.
		assertEquals("http://m.bbs.example/forum.php?gid=1088&type=exchange", loadedUrl(activity));

		// Title-bar back returns to the forum menu and keeps the activity open.
		activity.findViewById(R.id.zt_title_bar_button_left).performClick();
		assertNotNull(activity.findViewById(R.id.zt_home_game_exchange));
		assertNull(activity.findViewById(R.id.zt_game_main));
		assertFalse(activity.isFinishing());

		// Hardware back on the menu page finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		// The forum address is fetched once per opening, not once per row click.
		assertEquals(1, PlatformServer.count("bbsUrl"));
	}

	@Test
	public void failedFetchGivesDefaultAddressThroughSingleSignOnWhenLoggedIn() throws Exception {
		// A token with a user id plus a saved account name counts as logged in, which selects
		// single sign-on.
		ZTToken token = new ZTToken();
		token.setUserID(7);
		setToken(token);
		ImageUtils.setSharePreferences(app, "belnemex_account", "forumuser");
		// After a failed fetch, the row address falls back to DEFAULT_BBS_URL, URL-encoded inside
		// the sso.php link.
		PlatformServer.failNext("bbsUrl", 500);
		ControlCenterActivity activity = openForum();
		activity.findViewById(R.id.zt_home_game_guide).performClick();
		String url = loadedUrl(activity);
		assertTrue(url, url.startsWith("http://m.bbs.example/api/sso.php?time="));
		assertTrue(url, url.contains("&url=" + URLEncoder.encode(ZtInnerBBSMenuView.DEFAULT_BBS_URL, "UTF-8")
				+ "&username=forumuser&token="));
	}

	private ControlCenterActivity openForum() {
		ZtControlCenter.getInstance().enterAppBBS(app);
		ControlCenterActivity activity = Robolectric
				.buildActivity(ControlCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// NOTICE_URL is set once the address fetch has completed, whether it succeeded or failed.
		Wait.until(() -> ZtInnerBBSMenuView.NOTICE_URL != null);
		Wait.idle(100);
		return activity;
	}

	private static String loadedUrl(ControlCenterActivity activity) {
		ViewGroup main = activity.findViewById(R.id.zt_game_main);
		// The page WebView is the first child of zt_game_main.
		return shadowOf((WebView) main.getChildAt(0)).getLastLoadedUrl();
	}

	private static void setToken(ZTToken token) throws Exception {
		// uToken is private with no setter, so it is set by reflection.
		Field field = ZTSDK.class.getDeclaredField("uToken");
		field.setAccessible(true);
		field.set(ZTSDK.getInstance(), token);
	}
}
