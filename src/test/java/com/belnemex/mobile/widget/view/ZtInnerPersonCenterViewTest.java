package com.belnemex.mobile.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnemex.Wait;
import com.belnemex.mobile.MainActivity;
import com.belnemex.mobile.MainActivityLoginTest;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.ZtListeners;
import com.belnemex.mobile.activity.ControlCenterActivity;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.dialog.ZtLoginDialog;
import com.belnemex.mobile.personcenter.fragment.ZtMsgFragmentDetail;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentGift;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentMSG;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The person center (page 600) opened from the game after a login through the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class ZtInnerPersonCenterViewTest {
	private static final String APPID = "1088";

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
		// Fragment singletons and the logout listener are static; left set, a test would reuse the
		// previous test's fragment or listener.
		Object[][] statics = { { ZtPersonCenterFrgmentHomePage.class, "mPersonCenterFrgmentHomePage" },
				{ ZtPersonCenterFrgmentHomePage.class, "mOnLogoutFinishListener" },
				{ ZtPersonCenterFrgmentGift.class, "mPersonCenterFrgmentGift" },
				{ ZtPersonCenterFrgmentMSG.class, "mPersonCenterFrgmentMSG" }, { ZtMsgFragmentDetail.class, "mMsgFragmentDetail" } };
		for (Object[] s : statics) {
			Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			// Static fields, so the instance argument is null.
			f.set(null, null);
		}
	}

	@Test
	public void homeTabLogoutClosesTheCenterAndTheGameAsksForALoginAgain() {
		List<Integer> logoutCodes = new ArrayList<Integer>();
		ControlCenterActivity center = openAfterLogin(code -> logoutCodes.add(code));
		assertEquals(View.VISIBLE, center.findViewById(R.id.zt_logout_account).getVisibility());
		Wait.idle(1000);
		center.findViewById(R.id.zt_logout_account).performClick();
		Wait.until(() -> center.isFinishing());
		// After logout the game shows the login dialog again.
		MainActivityLoginTest.loginDialog();
		// The listener gets exactly one call, with -82.
		assertEquals(List.of(-82), logoutCodes);
		assertFalse(PlatformServer.loggedIn("pcuser01"));
		assertFalse(ZtAPI.getInstance().ztIsLogined(center));
	}

	@Test
	public void giftCodesAreClaimedAndTheClaimedFilterListsThem() {
		PlatformServer.addGift(APPID, "新手礼包", "金币x100", "NEW-001", "NEW-002");
		PlatformServer.addGift(APPID, "VIP礼包", "钻石x10", "VIP-001");
		final ControlCenterActivity center = openAfterLogin(null);
		center.findViewById(R.id.zt_personcenter_gift).performClick();
		Wait.until(() -> list(center, R.id.zt_listview_fragment_gift) != null);
		assertEquals("新手礼包", rowText(center, R.id.zt_listview_fragment_gift, 0, R.id.zt_tv_gift_name));
		// The first gift has two codes, so two remain.
		assertEquals("剩余：2", rowText(center, R.id.zt_listview_fragment_gift, 0, R.id.zt_tv_gift_surplus));

		list(center, R.id.zt_listview_fragment_gift).performItemClick(null, 0, 0);
		Wait.idle(100);
		assertEquals("金币x100", text(center, R.id.zt_tv_gift_content_detail));
		center.findViewById(R.id.zt_btn_lookforgamecode).performClick();
		// The detail hands out the first code, NEW-001.
		Wait.until(() -> "礼包码：NEW-001".equals(text(center, R.id.zt_tv_gift_getgift_detail)));
		center.findViewById(R.id.zt_tv_back_detail).performClick();
		Wait.idle(100);
		// Back in the list, the claimed row's button reads "已领取".
		assertEquals("已领取", rowText(center, R.id.zt_listview_fragment_gift, 0, R.id.zt_btn_getgift));

		// Claims from the row button without opening the detail; its last code goes, so 1 becomes
		// 0.
		row(center, R.id.zt_listview_fragment_gift, 1).findViewById(R.id.zt_btn_getgift).performClick();
		Wait.until(() -> "领取成功，礼包码：VIP-001".equals(ShadowToast.getTextOfLatestToast()));
		Wait.until(() -> "剩余：0".equals(rowText(center, R.id.zt_listview_fragment_gift, 1, R.id.zt_tv_gift_surplus)));

		// Added after both claims, so the claimed filter must not list it.
		PlatformServer.addGift(APPID, "节日礼包", "体力x50", "FEST-001");
		center.findViewById(R.id.zt_rbtn_gift_alreadygift).performClick();
		Wait.until(() -> PlatformServer.count("gamecode") == 3 && list(center, R.id.zt_listview_fragment_gift).isShown());
		// The claimed filter shows only the two claimed gifts, and its surplus field holds the
		// code instead of a count.
		assertEquals(2, list(center, R.id.zt_listview_fragment_gift).getAdapter().getCount());
		assertEquals("礼包码：NEW-001", rowText(center, R.id.zt_listview_fragment_gift, 0, R.id.zt_tv_gift_surplus));
		assertEquals("VIP礼包", rowText(center, R.id.zt_listview_fragment_gift, 1, R.id.zt_tv_gift_name));
	}

	@Test
	public void anOpenedMessageIsMarkedReadInTheList() {
		PlatformServer.addMessage(APPID, "维护公告", "今晚十点停服维护");
		PlatformServer.addMessage(APPID, "活动通知", "周末双倍经验");
		final ControlCenterActivity center = openAfterLogin(null);
		center.findViewById(R.id.zt_personcenter_msg).performClick();
		Wait.until(() -> list(center, R.id.zt_listview_fragment_msg) != null);
		assertEquals(2, list(center, R.id.zt_listview_fragment_msg).getAdapter().getCount());
		assertEquals("维护公告", rowText(center, R.id.zt_listview_fragment_msg, 0, R.id.zt_tv_msg_title));
		// Both messages start with the unread icon.
		assertEquals(R.drawable.zt_msg_notice, icon(center, 0));

		list(center, R.id.zt_listview_fragment_msg).performItemClick(null, 0, 0);
		Wait.idle(100);
		assertEquals("今晚十点停服维护", text(center, R.id.zt_tv_msg_content_detail));
		center.findViewById(R.id.zt_tv_msg_back_detail).performClick();
		Wait.idle(100);
		// Only the opened message turns read, and exactly one read request is sent.
		Wait.until(() -> icon(center, 0) == R.drawable.zt_msg_notice_already);
		assertEquals(R.drawable.zt_msg_notice, icon(center, 1));
		assertEquals(1, PlatformServer.count("notice_read"));
	}

	@Test
	public void aFailedFetchShowsTheErrorMessage() {
		final ControlCenterActivity center = openAfterLogin(null);
		// Only the next notice fetch fails, with HTTP 500.
		PlatformServer.failNext("notice", 500);
		center.findViewById(R.id.zt_personcenter_msg).performClick();
		Wait.until(() -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(center.findViewById(R.id.zt_listview_fragment_msg));
		// No list is shown and the home page stays.
		assertNotNull(center.findViewById(R.id.zt_personal_center_changepwd_layout));
	}

	/** Logs an account in through the login dialog, then the game opens the person center. */
	private static ControlCenterActivity openAfterLogin(ZtListeners.OnLogoutFinishListener onLogout) {
		// The same account, password and login path serve every test.
		PlatformServer.addAccount("pcuser01", "secret123", null);
		final MainActivity main = MainActivityLoginTest.launch();
		ZtLoginDialog dialog = MainActivityLoginTest.loginDialog();
		((EditText) dialog.findViewById(R.id.zt_account_login_account)).setText("pcuser01");
		((EditText) dialog.findViewById(R.id.zt_account_login_password)).setText("secret123");
		dialog.findViewById(R.id.zt_account_login_log).performClick();
		Wait.until(() -> ZtAPI.getInstance().ztIsLogined(main));
		// onLogout is null in tests that do not log out.
		ZtAPI.getInstance().ztEnterPersonalCenter(main, onLogout);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The next started activity must be the control center.
		assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
		ControlCenterActivity center = Robolectric.buildActivity(ControlCenterActivity.class, intent).setup().get();
		Wait.idle(100);
		return center;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Builds a fresh row from the adapter, so it shows the current data even before the list lays
	 * out.
	 */
	private static View row(Activity activity, int listId, int position) {
		ListView list = list(activity, listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(Activity activity, int listId, int position, int id) {
		return ((TextView) row(activity, listId, position).findViewById(id)).getText().toString();
	}

	/**
	 * Compares the resource id the icon was created from.
	 */
	private static int icon(Activity activity, int position) {
		ImageView image = (ImageView) row(activity, R.id.zt_listview_fragment_msg, position).findViewById(R.id.zt_msg_img);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
