package com.belnemex.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.belnemex.Wait;
import com.belnemex.statistics.util.Util;
import com.belnemex.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BelneMexManageTest {

	@Test
	public void activationIsReportedWithTheGameAndDevice() {
		PlatformServer.start();
		PlatformServer.reset();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		BelneMexManage.getInstance().activateGame(context);
		Wait.until(() -> PlatformServer.uploads("activate.php").size() == 1);

		Map<String, String> report = PlatformServer.uploads("activate.php").get(0);
		assertEquals("1088", report.get("appid"));
		assertEquals("1", report.get("agent_id"));
		assertEquals("1", report.get("site_id"));
		assertEquals(Util.getDeviceParams(context), report.get("uuid"));
	}
}
