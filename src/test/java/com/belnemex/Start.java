package com.belnemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.mobile.BelnemexFristActivity;
import com.belnemex.mobile.MainActivity;
import com.belnemex.mobile.MainActivityLoginTest;
import com.belnemex.mobile.dialog.ZtLoginDialog;
import com.belnemex.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app from its launcher under Robolectric against the server stand-in and prints
 * what the screen shows at each step, up to the login dialog. Not part of the test run; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivityLoginTest.prepare();
		PlatformServer.setLoginPlatform("1");
		MainActivityLoginTest.seedHistory("player01", "secret123");
		say("Server stand-in on 127.0.0.1:" + PlatformServer.start() + ", login platform \"1\" (own accounts);"
				+ " this device has logged in before as player01 (password secret123).");

		Activity first = Robolectric.buildActivity(BelnemexFristActivity.class).setup().get();
		screen("1. BelnemexFristActivity (launcher), splash fading in for 1 s", first.getWindow().getDecorView());
		// Peeks rather than takes, so the intent is still there for getNextStartedActivity on the
		// next line.
		Wait.until(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent next = shadowOf(first).getNextStartedActivity();
		say("   fade ended: finishing=" + first.isFinishing() + ", starts " + next.getComponent().getShortClassName());

		// MainActivity is built from the launcher's own intent, so it gets whatever extras the
		// launcher put on it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		screen("2. MainActivity, splash over the page for 2 s", main.getWindow().getDecorView());
		Wait.idle(2000);
		screen("3. MainActivity after 2 s: splash removed, SDK init", main.getWindow().getDecorView());
		int seen = 0;
		Dialog shown = null;
		long end = System.currentTimeMillis() + 15000;
		// Ends at the first ZtLoginDialog or after 15 s of wall-clock time. Dialogs shown before
		// it are printed too.
		while (!(shown instanceof ZtLoginDialog) && System.currentTimeMillis() < end) {
			Wait.idle(100);
			// seen counts dialogs already printed, so each shown dialog is printed once and in
			// order, even if it has closed since.
			for (; seen < ShadowDialog.getShownDialogs().size(); seen++) {
				shown = ShadowDialog.getShownDialogs().get(seen);
				// The request counts are printed once, when the first dialog appears, because by
				// then SDK init has made its calls.
				if (seen == 0) {
					say("   SDK init asked the server for the login platform (state.php x" + PlatformServer.count("state.php")
							+ "), then for a notice (news x" + PlatformServer.count("news") + ": none) and this device's"
							+ " history (getuuid x" + PlatformServer.count("getuuid") + ")");
				}
				screen((4 + seen) + ". Dialog " + shown.getClass().getSimpleName() + (shown.isShowing() ? "" : " (shown, closed since)"),
						shown.getWindow().getDecorView());
			}
		}
		say(shown instanceof ZtLoginDialog ? "   The login dialog waits for the user." : "   No login dialog within 15 s.");
	}

	private static void say(String line) {
		System.out.println(line);
	}

	private static void screen(String title, View root) {
		say(title);
		dump(root, "   ");
	}

	private static void dump(View v, String indent) {
		// Returning here also skips all children, so nothing inside a hidden group is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// View.NO_ID is -1, so views without an id print no name.
		String name = v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof WebView) {
			say(indent + "WebView" + name + ": " + shadowOf((WebView) v).getLastLoadedUrl());
		} else if (v instanceof EditText) {
			EditText e = (EditText) v;
			// Password fields print one star per character, for example "secret123" as
			// "*********".
			boolean secret = (e.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
			// An empty field prints its hint in parentheses. With no hint, string concatenation
			// prints "(null)".
			String text = e.getText().length() == 0 ? "(" + e.getHint() + ")"
					: secret ? e.getText().toString().replaceAll(".", "*") : e.getText().toString();
			say(indent + "field" + name + ": " + text);
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			say(indent + (v.isClickable() ? "button" : "text") + name + ": " + ((TextView) v).getText());
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			// Only drawables created from a resource have a positive id, so only those get a
			// "showing" name.
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			say(indent + "image" + name + (res > 0 ? " showing " + v.getResources().getResourceEntryName(res) : "")
					+ (v.getContentDescription() == null ? "" : " (" + v.getContentDescription() + ")"));
		}
		// Children are printed at the same indent, giving a flat list. Groups that printed nothing
		// themselves are still walked.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
