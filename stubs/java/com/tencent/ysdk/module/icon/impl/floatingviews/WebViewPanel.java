// Stand-in for YSDK's web panel (com.tencent.ysdk.module.icon): a WebView with the js bridge and its clients that fades in.
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.ysdk.framework.jsbridge.BaseJsBridgeProxy;

public class WebViewPanel extends FrameLayout {
    final Context context;
    final View contentView;
    final BaseJsBridgeProxy chromeClient = new BaseJsBridgeProxy();
    final WebView webView;
    private final FloatingAnimationListener clients;
    boolean loadFailed;
    String url;

    public WebViewPanel(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        clients = new FloatingAnimationListener(this);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(clients.new JsWebViewClient());
        webView.setWebChromeClient(clients.new JsChromeClient(chromeClient, context));
        webView.setDownloadListener(clients.new WebDownloadListener());
        contentView = webView;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        setLoadFailed(false);
        onUrlChanged(webView, url);
        webView.loadUrl(url);
        contentView.setAlpha(0f);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setAnimationListener(clients);
        startAnimation(fadeIn);
    }

    void onUrlChanged(WebView view, String url) {
        this.url = url;
    }

    void setLoadFailed(boolean failed) {
        loadFailed = failed;
    }
}
