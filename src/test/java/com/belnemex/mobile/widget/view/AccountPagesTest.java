package com.belnemex.mobile.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.Wait;
import com.belnemex.mobile.BelneMexCallBackListener;
import com.belnemex.mobile.MainActivity;
import com.belnemex.mobile.MainActivityLoginTest;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.ZtLoginControl;
import com.belnemex.mobile.activity.ControlCenterActivity;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.dialog.ZtLoginDialog;
import com.belnemex.mobile.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.service.LoginService;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The account pages 100, 101, 602, 603, 604 as the login dialog, ZtAPI and the person center open them. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		MainActivityLoginTest.prepare();
		// Static listener cleared so a listener from an earlier test is never called.
		BelneMexCallBackListener.mRegisterListener = null;
		// The home page is a static singleton. Clearing it makes the person center build a new one
		// for this login.
		Field home = ZtPersonCenterFrgmentHomePage.class.getDeclaredField("mPersonCenterFrgmentHomePage");
		home.setAccessible(true);
		home.set(null, null);
	}

	private static String gamePage(MainActivity main) {
		String url = shadowOf((WebView) main.findViewById(com.tencent.tmgp.rxfsj.R.id.webview)).getLastLoadedUrl();
		// Null becomes "" so the contains checks in waits can run before the first load.
		return url == null ? "" : url;
	}

	/** The page center that the last startActivity of this activity opens. */
	private static ControlCenterActivity opened(Activity from) {
		Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ControlCenterActivity.class, intent).setup().get();
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast it leads to. */
	private static String toastOf(Activity page, int id) {
		// Reset so the wait matches only a toast raised by this click.
		ShadowToast.reset();
		page.findViewById(id).performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private void loginAs(String uname, String pwd, String phone) throws Exception {
		PlatformServer.addAccount(uname, pwd, phone);
		main = MainActivityLoginTest.launch();
		ZtLoginDialog dialog = MainActivityLoginTest.loginDialog();
		((EditText) dialog.findViewById(R.id.zt_account_login_account)).setText(uname);
		((EditText) dialog.findViewById(R.id.zt_account_login_password)).setText(pwd);
		dialog.findViewById(R.id.zt_account_login_log).performClick();
		// Login counts as complete once the game page URL carries the user name.
		Wait.until(() -> gamePage(main).contains("uname=" + uname));
	}

	/** The person center's home tab, from the float view. */
	private ControlCenterActivity personCenter() {
		main.findViewById(R.id.img_floatwindows).performClick();
		ControlCenterActivity center = opened(main);
		// The home tab is ready once the bind-phone status view exists.
		Wait.until(() -> center.findViewById(R.id.zt_personal_center_changebindphone_status) != null);
		return center;
	}

	private static String loginError(String uname, String pwd) throws Exception {
		// Logs in directly against the server. In these tests "0" is success and "-5" follows a
		// wrong password.
		return String.valueOf(new LoginService().login(uname, pwd, EncryptType.no, MainActivityLoginTest.APPID).getError());
	}

	@Test
	public void registerFromTheLoginDialogLogsTheNewAccountIn() {
		main = MainActivityLoginTest.launch();
		final int[] heard = { 0 };
		ZtAPI.getInstance().ztSetRegisterListener(new BelneMexCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				heard[0] = code;
			}
		});
		MainActivityLoginTest.loginDialog().findViewById(R.id.zt_account_login_reg).performClick();
		ControlCenterActivity page = opened(main);
		type(page, R.id.zt_account_register_account, "newplayer");
		type(page, R.id.zt_account_register_password, "secret123");
		page.findViewById(R.id.zt_register_button).performClick();
		Wait.until(() -> gamePage(main).contains("uname=newplayer"));
		// -92 is the code the register listener hears after a successful registration.
		assertEquals(-92, heard[0]);
		assertTrue(page.isFinishing());
		assertTrue(PlatformServer.loggedIn("newplayer"));
	}

	@Test
	public void phoneRegisterWithTheSentCodeLogsThePhoneIn() {
		main = MainActivityLoginTest.launch();
		MainActivityLoginTest.loginDialog().findViewById(R.id.zt_account_login_reg_phone).performClick();
		ControlCenterActivity page = opened(main);
		type(page, R.id.zt_register_phone_input_number, "13800138000");
		assertEquals("验证码已发送", toastOf(page, R.id.zt_register_phone_verification_code));
		// The code is the one PlatformServer sent to this number.
		type(page, R.id.zt_register_phone_input_code, PlatformServer.smsCode("13800138000"));
		type(page, R.id.zt_register_phone_input_password, "phonepwd1");
		page.findViewById(R.id.zt_register_phone_submit_regitser).performClick();
		Wait.until(() -> gamePage(main).contains("uname=13800138000"));
		assertEquals("13800138000", PlatformServer.phoneOf("13800138000"));
	}

	@Test
	public void forgotPasswordThenTheNewPasswordLogsIn() throws Exception {
		PlatformServer.addAccount("lostuser", "oldpass1", "13900139000");
		main = MainActivityLoginTest.launch();
		ZtLoginDialog dialog = MainActivityLoginTest.loginDialog();
		// Opened while the login dialog is still shown. The same dialog is reused after the reset.
		ZtAPI.getInstance().ztEnterForgetPwdCenter(main);
		ControlCenterActivity page = opened(main);
		type(page, R.id.zt_forgetpwd_account_edit, "lostuser");
		type(page, R.id.zt_forgetpwd_phone_edit, "13900139000");
		assertEquals("验证码已发送", toastOf(page, R.id.zt_forgetpwd_phone_btn));
		type(page, R.id.zt_forgetpwd_code_edit, PlatformServer.smsCode("13900139000"));
		assertEquals("验证成功，请设置新密码", toastOf(page, R.id.zt_forgetpwd_code_btn));
		type(page, R.id.zt_set_password_new, "newpass2");
		type(page, R.id.zt_set_password_confirm, "newpass2");
		assertEquals("密码修改成功，请重新登录", toastOf(page, R.id.zt_password_i_know));
		assertTrue(page.isFinishing());

		((EditText) dialog.findViewById(R.id.zt_account_login_account)).setText("lostuser");
		((EditText) dialog.findViewById(R.id.zt_account_login_password)).setText("newpass2");
		dialog.findViewById(R.id.zt_account_login_log).performClick();
		Wait.until(() -> gamePage(main).contains("uname=lostuser"));
		// The old password is refused once the reset succeeds.
		assertEquals("-5", loginError("lostuser", "oldpass1"));
	}

	@Test
	public void changePasswordThenTheOldOneIsRefused() throws Exception {
		loginAs("chguser", "oldpass1", null);
		ControlCenterActivity center = personCenter();
		center.findViewById(R.id.zt_personal_center_changepwd_layout).performClick();
		type(center, R.id.zt_changepwd_old_pwd, "oldpass1");
		type(center, R.id.zt_changepwd_new_pwd, "newpass2");
		type(center, R.id.zt_changepwd_confirm_pwd, "newpass2");
		assertEquals("密码修改成功", toastOf(center, R.id.zt_changepwd_confirm_btn));
		// The saved password is the MD5 of the new one, not the plain text.
		assertEquals(MD5.getMD5String("newpass2"), ImageUtils.getStringKeyForValue(center, "belnemex_password"));
		assertEquals("-5", loginError("chguser", "oldpass1"));
		assertEquals("0", loginError("chguser", "newpass2"));
		// -84 is the return of a successful change, since newpass3 then logs in.
		assertEquals(-84, ZtLoginControl.getInstance().startChangePassword(main, "newpass2", "newpass3", "newpass3"));
		assertEquals("0", loginError("chguser", "newpass3"));
		assertTrue(center.findViewById(R.id.zt_personal_center_changepwd_layout) != null);
	}

	@Test
	public void bindPhoneThenTheHomeTabShowsItBound() throws Exception {
		loginAs("binduser", "bindpwd1", null);
		ControlCenterActivity center = personCenter();
		TextView status = center.findViewById(R.id.zt_personal_center_changebindphone_status);
		assertEquals("未绑定", status.getText().toString());
		center.findViewById(R.id.zt_personal_center_changebindphone_layout).performClick();
		type(center, R.id.zt_bindingphone_phone_edit, "13700137000");
		assertEquals("验证码已发送", toastOf(center, R.id.zt_bindingphone_phone_Btn));
		type(center, R.id.zt_bindingphone_code_edit, PlatformServer.smsCode("13700137000"));
		assertEquals("绑定成功", toastOf(center, R.id.zt_bindingphone_code_btn));
		assertEquals("13700137000", PlatformServer.phoneOf("binduser"));
		assertEquals("已绑定", ((TextView) center.findViewById(R.id.zt_personal_center_changebindphone_status)).getText().toString());
	}

	@Test
	public void registerPagesShowWhatTheirInputBreaks() {
		PlatformServer.addAccount("takenname", "secret123", null);
		main = MainActivityLoginTest.launch();
		MainActivityLoginTest.loginDialog();
		ZtAPI.getInstance().ztRegister(main);
		ControlCenterActivity page = opened(main);
		// The checks run in order: empty fields, taken name, invalid characters, then a network
		// failure.
		assertEquals("请输入账号和密码", toastOf(page, R.id.zt_register_button));
		type(page, R.id.zt_account_register_account, "takenname");
		type(page, R.id.zt_account_register_password, "secret123");
		assertEquals("用户名已存在", toastOf(page, R.id.zt_register_button));
		type(page, R.id.zt_account_register_account, "a b");
		assertEquals("账号或密码不符合规则", toastOf(page, R.id.zt_register_button));
		PlatformServer.failNext("reg", 500);
		assertEquals("网络连接失败，请检查网络设置", toastOf(page, R.id.zt_register_button));

		page.findViewById(R.id.zt_title_bar_button_left).performClick();
		assertTrue(page.isFinishing());
		ZtAPI.getInstance().ztEnterForgetPwdCenter(main);
		page = opened(main);
		type(page, R.id.zt_set_password_new, "newpass2");
		// The confirm field is left empty, so the mismatch is caught.
		assertEquals("两次输入的密码不一致", toastOf(page, R.id.zt_password_i_know));
		page.findViewById(R.id.zt_title_bar_button_left).performClick();
		MainActivityLoginTest.loginDialog().findViewById(R.id.zt_account_login_reg_phone).performClick();
		page = opened(main);
		assertEquals("请输入手机号", toastOf(page, R.id.zt_register_phone_submit_regitser));
		type(page, R.id.zt_register_phone_input_number, "12345");
		assertEquals("手机号码格式错误", toastOf(page, R.id.zt_register_phone_verification_code));
		type(page, R.id.zt_register_phone_input_number, "13600136000");
		// A code is requested first, so the wrong-code case reaches the code check.
		toastOf(page, R.id.zt_register_phone_verification_code);
		type(page, R.id.zt_register_phone_input_code, "000000");
		type(page, R.id.zt_register_phone_input_password, "phonepwd1");
		assertEquals("验证码错误", toastOf(page, R.id.zt_register_phone_submit_regitser));
	}

	@Test
	public void accountPagesOfThePersonCenterShowWhatTheServerRefuses() throws Exception {
		loginAs("ruleuser", "rulepwd1", null);
		PlatformServer.addAccount("otheruser", "otherpwd1", "13500135000");
		ControlCenterActivity center = personCenter();
		center.findViewById(R.id.zt_personal_center_changepwd_layout).performClick();
		type(center, R.id.zt_changepwd_old_pwd, "wrongpwd");
		type(center, R.id.zt_changepwd_new_pwd, "newpass2");
		// The empty confirm field is caught before the wrong old password is checked.
		assertEquals("两次输入的新密码不一致", toastOf(center, R.id.zt_changepwd_confirm_btn));
		type(center, R.id.zt_changepwd_confirm_pwd, "newpass2");
		// With matching new passwords, the server refuses the wrong old password.
		assertEquals("密码修改失败，请检查原密码", toastOf(center, R.id.zt_changepwd_confirm_btn));
		center.findViewById(R.id.zt_title_bar_button_left).performClick();

		center.findViewById(R.id.zt_personal_center_changebindphone_layout).performClick();
		type(center, R.id.zt_bindingphone_phone_edit, "13500135000");
		// A phone already bound to another account cannot be bound again.
		assertEquals("该手机号码已被使用", toastOf(center, R.id.zt_bindingphone_phone_Btn));
		type(center, R.id.zt_bindingphone_code_edit, "000000");
		assertEquals("验证码错误", toastOf(center, R.id.zt_bindingphone_code_btn));
		// None of the refused changes altered the account's password.
		assertEquals("0", loginError("ruleuser", "rulepwd1"));
	}
}
