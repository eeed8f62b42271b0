package com.tencent.ysdk.module.icon.impl.floatingviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belnemex.Wait;
import com.tencent.wxop.stat.e;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.browser.BrowserDialog;
import com.tencent.ysdk.module.icon.impl.IconSettings;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuViewTest {
    private Activity activity;

    /**
     * Clicks the first view whose text matches; fails when none does.
     */
    private void click(String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void assertViewIntent(String url) {
        // Links leave through an ACTION_VIEW intent carrying the URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void iconMenuOpensMessagesSharesClosesAndStoresTheUser() {
        activity = Robolectric.setupActivity(Activity.class);
        SdkCore.getInstance().init(activity);
        e.properties.clear();
        PersonInfo person = new PersonInfo();
        person.openId = "oid-1";
        person.nickName = "小明";
        person.pictureMiddle = "http://pic.example/1.png";
        // The login person is stored in "ysdk_user_info" as openId and nickName.
        UserApi.getInstance().setLoginPerson(person);
        FloatingMenuView menu = FloatingMenuView.getInstance();
        SharedPreferences user = activity.getSharedPreferences("ysdk_user_info", 0);
        assertEquals("oid-1", user.getString("openId", null));
        assertEquals("小明", user.getString("nickName", null));

        menu.setMessageUrl("https://msg.example/list");
        // A message count shows the badge; opening messages hides it, and the menu stays gone
        // while the browser shows.
        menu.setMessageCount(3);
        assertEquals(View.VISIBLE, menu.scaleLand.getVisibility());
        click("助手");
        click("消息");
        BrowserDialog browser = IconSettings.getInstance().getBrowser();
        assertTrue(browser.isShowing());
        assertEquals(View.INVISIBLE, menu.scaleLand.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        WebViewPanel panel = browser.panel;
        WebView web = panel.webView;
        assertEquals("https://msg.example/list", shadowOf(web).getLastLoadedUrl());
        // The content fades in; waits until alpha reaches 1.
        Wait.until(() -> panel.contentView.getAlpha() == 1f);

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://msg.example/2"));
        assertFalse(client.shouldOverrideUrlLoading(web, "about:blank"));
        assertTrue(client.shouldOverrideUrlLoading(web, "jsb://closeWebview/1"));
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("jsb://share/2", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals("[jsb://closeWebview/1, jsb://share/2]", panel.chromeClient.calls.toString());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertViewIntent("weixin://dl/chat");
        // A load error records the failed URL.
        client.onReceivedError(web, -2, "无法连接", "https://msg.example/3");
        assertTrue(panel.loadFailed);
        assertEquals("https://msg.example/3", panel.url);
        // A download is handed out as a VIEW intent.
        shadowOf(web).getDownloadListener().onDownloadStart("https://dl.example/a.apk", "", "", "application/vnd.android.package-archive", 1);
        assertViewIntent("https://dl.example/a.apk");

        browser.dismiss();
        Wait.idle(100);
        // Dismissing clears the browser and brings the menu back, but the badge stays hidden.
        assertNull(IconSettings.getInstance().getBrowser());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.INVISIBLE, menu.scaleLand.getVisibility());

        click("助手");
        click("分享");
        View screen = activity.getWindow().getDecorView();
        // The share screenshot matches the decor view's size.
        assertEquals(screen.getWidth(), ShareApi.getInstance().getScreenshot().getWidth());
        assertEquals(screen.getHeight(), ShareApi.getInstance().getScreenshot().getHeight());
        click("关闭");
        assertEquals(View.GONE, menu.getVisibility());
        ArrayList<String> clicks = new ArrayList<String>();
        // Only the message and close clicks are reported, both with loadH5 true; the other clicks
        // add no entry.
        for (Properties p : e.properties) {
            clicks.add(p.getProperty("iconName") + "/" + p.getProperty("loadH5"));
        }
        assertEquals("[xiaoxi/true, close/true]", clicks.toString());
    }

    @Test
    public void remoteImageIsLoadedOnAWorkerAndShown() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        SdkCore.getInstance().init(activity);
        File png = File.createTempFile("icon", ".png");
        // A 6 by 4 image; width 6 shows the decoded bitmap is not scaled.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageView image = new ImageView(activity);
        activity.setContentView(image);
        new RemoteImageItem(png.toURI().toString()).show(image);
        // Loading happens on a worker, so waits for the drawable.
        Wait.until(() -> image.getDrawable() != null);
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
