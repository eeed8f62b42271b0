package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ysdk.framework.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.libware.util.StringUtil;

/**
 * Brings the panel's content back to full opacity once its animation ends.
 */
class FloatingAnimationListener implements Animation.AnimationListener {
    final WebViewPanel owner;

    FloatingAnimationListener(WebViewPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // View.setAlpha exists only from API 11, one level above GINGERBREAD_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.owner.contentView.setAlpha(1.0f);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    final class JsChromeClient extends WebChromeClient {
        public BaseJsBridgeProxy jsBridge = null;
        public Context context = null;

        public JsChromeClient(BaseJsBridgeProxy baseJsBridgeProxy, Context context) {
            this.jsBridge = baseJsBridgeProxy;
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Alerts are confirmed at once and true is returned, so the WebView never shows a
            // dialog.
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            boolean result;
            // A null message is reported as unhandled without calling super.
            if (consoleMessage == null) {
                result = false;
            } else {
                handleJsbUrl(consoleMessage.message());
                result = super.onConsoleMessage(consoleMessage);
            }
            return result;
        }

        public boolean handleJsbUrl(String url) {
            if (StringUtil.isEmpty(url) || url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            if (url.startsWith("jsb://")) {
                if (this.jsBridge != null) {
                    this.jsBridge.invoke(url);
                }
            } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Tells the owner about every URL, then decides whether the WebView loads it itself.
     */
    class JsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean overridden = true;
            FloatingAnimationListener.this.owner.onUrlChanged(webView, url);
            if (!StringUtil.isEmpty(url)) {
                // Web URLs load inside the WebView.
                if (url.startsWith("http") || url.startsWith("https")) {
                    overridden = false;
                } else if (url.startsWith("jsb://")) {
                    if (FloatingAnimationListener.this.owner.chromeClient != null) {
                        FloatingAnimationListener.this.owner.chromeClient.invoke(url);
                        return true;
                    }
                } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                    // From API 11, about:blank loads normally. Below that it is swallowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        return false;
                    }
                    return true;
                } else {
                    // Any other scheme goes to an outside app. NEW_TASK is needed when the owner's
                    // context is not an Activity.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        FloatingAnimationListener.this.owner.context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                return overridden;
            }
            // An empty URL is left to the WebView's default handling.
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The panel is marked failed before it is told the failing URL.
            FloatingAnimationListener.this.owner.setLoadFailed(true);
            FloatingAnimationListener.this.owner.onUrlChanged(webView, failingUrl);
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Sends downloads to an outside viewer instead of fetching them in the WebView.
     */
    class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FloatingAnimationListener.this.owner.context.startActivity(intent);
        }
    }
}
