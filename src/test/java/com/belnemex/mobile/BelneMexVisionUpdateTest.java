package com.belnemex.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.belnemex.Wait;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.service.ZtUpdateTextHelp;
import com.belnemex.mobile.service.ZtVersionUpdateService;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BelneMexVisionUpdateTest {
	private static final String APPID = "1088";
	private final List<Integer> codes = new ArrayList<>();
	private Activity game;

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
		// Clears earlier kill records, so wasKilled in the forced-update test reflects only this
		// test.
		ShadowProcess.clearKilledProcesses();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		R.init(game);
		ZtBaseInfo.gAppId = APPID;
	}

	private AlertDialog check() {
		// Cleared on every check, so codes.get(0) is always this check's first code.
		codes.clear();
		// The latest dialog from before the check is remembered, so an earlier dialog is not taken
		// for a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		new BelneMexVisionUpdate(game, new BelneMexCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				codes.add(code);
			}
		}).checkUpdte(game);
		// A check ends either with a callback code or with a new dialog.
		Wait.until(() -> !codes.isEmpty() || ShadowAlertDialog.getLatestAlertDialog() != before);
		// Null means no new dialog appeared.
		return ShadowAlertDialog.getLatestAlertDialog() == before ? null : ShadowAlertDialog.getLatestAlertDialog();
	}

	private String sizeText() {
		return ZtUpdateTextHelp.getSizeText(PlatformServer.updatePackage(APPID).length);
	}

	@Test
	public void noUpdateGivesMinus200AndAFailedCheckMinus203WithoutDialog() {
		assertNull(check());
		assertEquals(-200, (int) codes.get(0));

		PlatformServer.setUpdate(APPID, "rxfsj", "1.3.0", 2);
		// With an update configured but the request failing, the result is -203 rather than -200.
		PlatformServer.failNext("update", 500);
		assertNull(check());
		assertEquals(-203, (int) codes.get(0));
	}

	@Test
	public void forcedUpdateClosesOnlyByUpdatingThenDownloadsAndExits() {
		// The last argument is 2 here and 1 in the optional-update test.
		PlatformServer.setUpdate(APPID, "rxfsj", "1.3.0", 2);
		AlertDialog dialog = check();
		assertEquals("重要更新", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本 1.3.0（大小 " + sizeText() + "），需升级后才能继续游戏。",
				shadowOf(dialog).getMessage().toString());
		// A forced update shows no cancel button.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Down and up are both sent, making a full back press. The dialog must stay open and
		// report no code.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Wait.idle(200);
		assertTrue(dialog.isShowing());
		assertTrue(codes.isEmpty());

		assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> !codes.isEmpty());
		// Choosing the forced update reports -204, then closes the dialog, starts the download,
		// finishes the game and kills the process.
		assertEquals(-204, (int) codes.get(0));
		assertFalse(dialog.isShowing());
		Intent download = shadowOf(game).getNextStartedService();
		assertEquals(ZtVersionUpdateService.class.getName(), download.getComponent().getClassName());
		// The package is saved as <name>_<version>.apk under ztcommplatform/downapp.
		assertTrue(download.getStringExtra("sdCardPath").endsWith("/ztcommplatform/downapp/rxfsj_1.3.0.apk"));
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void optionalUpdateCancelsWithMinus202OrDownloadsThePackage() throws Exception {
		PlatformServer.setUpdate(APPID, "rxfsj", "1.3.0", 1);
		AlertDialog dialog = check();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本 1.3.0（大小 " + sizeText() + "），是否立即更新？",
				shadowOf(dialog).getMessage().toString());
		// Declining reports -202 and starts no download.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> !codes.isEmpty());
		assertEquals(-202, (int) codes.get(0));
		assertNull(shadowOf(game).getNextStartedService());

		dialog = check();
		assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> !codes.isEmpty());
		assertEquals(-205, (int) codes.get(0));
		// An optional update reports -205 and leaves the game running.
		assertFalse(game.isFinishing());

		Intent download = shadowOf(game).getNextStartedService();
		// Reads 0 if the extra is missing.
		final int id = download.getIntExtra("notifyId", 0);
		final NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric only records started services, so the download service is created and
		// started by hand with start id 1.
		Robolectric.buildService(ZtVersionUpdateService.class, download).create().startCommand(0, 1);
		// The download counts as finished only when the notification under that id shows the
		// completed title.
		Wait.until(() -> shadowOf(nm).getNotification(id) != null && "rxfsj 下载完成"
				.equals(shadowOf(nm).getNotification(id).extras.getString(Notification.EXTRA_TITLE)));
		File apk = new File(download.getStringExtra("sdCardPath"));
		assertArrayEquals(PlatformServer.updatePackage(APPID), Files.readAllBytes(apk.toPath()));
		// The finished notification opens the saved file with ACTION_VIEW.
		Intent install = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
