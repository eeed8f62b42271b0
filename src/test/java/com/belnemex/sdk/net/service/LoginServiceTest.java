package com.belnemex.sdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.exception.NetworkException;
import com.belnemex.sdk.net.model.CommenHttpResult;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.FastRegResult;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.sdk.net.model.LoginReturn;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginServiceTest {
	private static final String GAME = "5";
	private final LoginService service = new LoginService();
	private final HashMap<String, String> params = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		PlatformServer.start();
		PlatformServer.reset();
		ApplicationContext.shareContext().constructPrivateKey(SystemService.getInstance().getPrivateKey(GAME));
		ApplicationContext.shareContext().UDID = "a1b2c3d4-860000000000001";
		params.put("appid", GAME);
		params.put("server_id", "1");
	}

	@Test
	public void encryptedUdidGivesTheDeviceItsAccounts() throws Exception {
		assertEquals(1, service.register("player01", "secret1", params).getRet());
		assertEquals("a1b2c3d4-860000000000001", PlatformServer.lastUdid());

		List<LoginInfo> history = service.getHistoryAccount(GAME, params, "1");
		assertEquals("player01", history.get(0).getU());
		assertEquals(MD5.getMD5String("secret1"), history.get(0).getP());

		ApplicationContext.shareContext().UDID = "another-device";
		assertTrue(service.getHistoryAccount(GAME, params, "1").isEmpty());
	}

	@Test
	public void registerLoginAndLogout() throws Exception {
		assertEquals(1, service.register("player02", "secret2", params).getRet());
		assertEquals(-6, service.register("player02", "secret9", params).getError());
		assertEquals(-3, service.register("p2", "secret2", params).getError());

		LoginReturn login = service.login("player02", "secret2", EncryptType.no, GAME);
		assertEquals(1, login.getRet());
		assertEquals("player02", login.getUname());
		assertEquals("0", login.getBindPhone());
		assertNotNull(login.getSessionid());
		assertEquals(1, service.login("player02", MD5.getMD5String("secret2"), EncryptType.md5, GAME).getRet());
		assertEquals(-5, service.login("player02", "wrong22", EncryptType.no, GAME).getError());

		assertEquals(1, service.logout(GAME));
		assertEquals(1, service.logout(GAME));
		assertFalse(PlatformServer.loggedIn("player02"));
		assertEquals(0, service.logout(GAME));
	}

	@Test
	public void fastRegisterGivesAnAccountThatLogsIn() throws Exception {
		FastRegResult account = new SystemService().getRandomAccount(params);
		assertEquals(1, account.getRet());
		assertEquals(1, service.login(account.getUname(), account.getPwd(), EncryptType.no, GAME).getRet());
	}

	@Test
	public void phoneRegisterThenResetPasswordByCode() throws Exception {
		String phone = "13800000001";
		assertEquals(1, service.getRegisterVerificationCode(GAME, phone).getRet());
		assertEquals(-7, service.registerByPhone(GAME, phone, "secret3", "000000x").getError());
		assertEquals(1, service.registerByPhone(GAME, phone, "secret3", PlatformServer.smsCode(phone)).getRet());
		assertEquals(-8, service.getRegisterVerificationCode(GAME, phone).getError());

		CommenHttpResult code = service.findPasswordCode(phone, phone, GAME);
		assertEquals(1, code.getRet());
		assertEquals(-7, service.findPasswordCodeCheck(phone, "000000x", GAME, code.getSessionid()));
		assertEquals(1, service.findPasswordCodeCheck(phone, PlatformServer.smsCode(phone), GAME, code.getSessionid()));
		assertEquals(1, service.findPassword(phone, "newpass3", GAME, code.getSessionid()));
		assertEquals(-5, service.login(phone, "secret3", EncryptType.no, GAME).getError());
		assertEquals(1, service.login(phone, "newpass3", EncryptType.no, GAME).getRet());
	}

	@Test
	public void non200AnswerIsNetworkException() {
		PlatformServer.failNext(503);
		assertThrows(NetworkException.class, () -> service.login("player04", "secret4", EncryptType.no, GAME));
	}
}
