package com.belnemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.belnemex.Wait;
import com.belnemex.mobile.base.PhoneBaseInfoHelper;
import com.belnemex.mobile.base.ZtAppInfo;
import com.belnemex.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZtPlatformApplicationTest {

	/** ZtPlatformApplication (installed by the SDK init) uploads; MobilePlatformApplication (the game's) chains. */
	@Test
	public void anUncaughtExceptionIsWrittenToACrashFileThatReachesTheServerOrTheEarlierHandler() throws Exception {
		PlatformServer.start();
		// Clears uploads recorded by earlier tests, so only this test's crash files are matched.
		PlatformServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Both static "app" fields are cleared, along with the default handler. Init then installs
		// fresh handlers and does not chain to one left by an earlier test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (Class<?> c : new Class<?>[] { ZtPlatformApplication.class, MobilePlatformApplication.class }) {
			Field installed = c.getDeclaredField("app");
			installed.setAccessible(true);
			installed.set(null, null);
		}
		try {
			ZtAppInfo info = new ZtAppInfo();
			info.setCtx(app);
			info.setAppId("1088");
			info.setAppKey("rxfsj_app_key");
			ZtControlCenter.getInstance().inital(info);

			Thread game = new Thread(() -> {
				throw new IllegalStateException("游戏崩溃了");
			});
			game.start();
			// join returns only after the uncaught handler has run on that thread.
			game.join();
			// Crash files are named like crash_<phoneId>_….html.
			String prefix = "crash_" + PhoneBaseInfoHelper.getPhoneId(app) + "_";
			Wait.until(() -> PlatformServer.uploads("uploadLog.php").stream()
					.anyMatch(u -> u.get("filename").startsWith(prefix)));
			for (Map<String, String> u : PlatformServer.uploads("uploadLog.php")) {
				if (u.get("filename").startsWith(prefix)) {
					assertTrue(u.get("filename").endsWith(".html"));
					assertTrue(u.get("content").contains("java.lang.IllegalStateException: 游戏崩溃了"));
				}
			}

			List<Throwable> chained = new ArrayList<>();
			// Must be set before getApp, which takes the current default handler as the earlier
			// one to chain to.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.add(e));
			MobilePlatformApplication.getApp();
			Thread again = new Thread(() -> {
				throw new IllegalArgumentException("又崩溃了");
			});
			again.start();
			again.join();
			assertEquals("又崩溃了", chained.get(0).getMessage());
			boolean written = false;
			// The second crash is also written to the local crash folder.
			for (File f : new File(Environment.getExternalStorageDirectory(), "com.belnemex.mobile").listFiles()) {
				written |= f.getName().startsWith(prefix) && new String(Files.readAllBytes(f.toPath()),
						StandardCharsets.UTF_8).contains("java.lang.IllegalArgumentException: 又崩溃了");
			}
			assertTrue(written);
		} finally {
			// Restores the JVM-wide handler for the tests that follow.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
