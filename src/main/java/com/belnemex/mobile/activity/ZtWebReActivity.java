package com.belnemex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belnemex.mobile.base.R;
import com.belnemex.mobile.eventbus.ZtGetEventNotify;
import de.greenrobot.event.EventBus;
import com.belnemex.mobile.log.Log;

public class ZtWebReActivity extends Activity {
    private WebView mWeb_Recharge;
    private String mPath;
    private RelativeLayout mRelativeLayout;
    /**
     * pay_url and bg are intent extra keys; alipay and upmp are the bg values that pick a
     * background.
     */
    private final String PAY_URL = "pay_url";
    private final String BACKGROUND ="bg";
    private final String BACKGROUND_ALIPAY="alipay";
    private final String BACKGROUND_UPMP="upmp";
    /**
     * Link prefixes handed to an outside app instead of being loaded in the page.
     */
    private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAY = "alipays://";
    /**
     * Sent in a ZtGetEventNotify when back closes the activity.
     */
    private final String CLOSE = "close";
    private int mCnt;

    private void openImage() {
        // Sets an onclick on the first a element that calls openImage on the imagelistner bridge.
        // On a page without links objs[0] is undefined, so the script throws inside the page and
        // binds nothing.
        mWeb_Recharge.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src);  " +
                "}" +
                "})()");
    }

    private class SampleWebViewClient extends WebViewClient {
        private boolean parseAlipayScheme(String url) {
            boolean result = true;
            if (url.startsWith(PAY_ALIPAY)) {
                result = true;
            } else {
                Log.i("pay","return "
                        +"fasle ");
                result = false;
            }
            return result;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            // JavaScript is enabled again before injecting, and the injection repeats on every
            // finished page.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
            openImage();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("belnemex","url : "+url);

            // For wallet links the method returns true, so the WebView never loads them; the
            // activity closes only when startActivity succeeds.
            if(parseAlipayScheme(url)){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    // No wallet app takes the address: the page stays open.
                }
            }else if(url.startsWith(PAY_WX)){
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                    finish();
                } catch (ActivityNotFoundException e) {
                    // No wallet app takes the address: the page stays open.
                }
            }else{
                Log.i("belnemex","wx times :"+mCnt);
                // Other links get the default handling, which lets the WebView load them itself.
                return super.shouldOverrideUrlLoading(view,url);
            }
            return true;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling makes the WebView abandon any page whose certificate check fails.
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The background is dropped before finishing; the close event tells EventBus subscribers
        // the page was left.
        mWeb_Recharge.setBackground(null);

        finish();
        EventBus.getDefault().post(new ZtGetEventNotify(CLOSE));
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zt_web_recharge);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        // 获取遮照内容
        mWeb_Recharge = (WebView) findViewById(R.id.zt_web_recharge);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.zt_web_recharge_layout);
        // The WebView starts transparent; alipay and upmp pick their own background image, and any
        // other bg value keeps it transparent.
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        // 区分 支付宝和银联
        if(intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)){
            Log.i(BACKGROUND, "enter ");
            mWeb_Recharge.setBackgroundResource(R.drawable.zt_alipay_port);
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }else if(intent.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)){
            mWeb_Recharge.setBackgroundResource(R.drawable.zt_pay_upmp_port);
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }

        mWeb_Recharge.getSettings().setJavaScriptEnabled(true); // 加上这两句话 目的是可以在html中执行 js脚本
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 加上这两句话
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
        // The address comes straight from the pay_url extra.
        mWeb_Recharge.loadUrl(mPath);
        // Registered under imagelistner, the name the injected script calls.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this),
                "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
    }

    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        /**
         * Called from page script when the bound link is clicked; the img argument is ignored and
         * the activity just finishes.
         */
        @JavascriptInterface
        public void openImage(String img) {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("belnemex","OnKeyDown:"+keyCode);
        if(keyCode==KeyEvent.KEYCODE_BACK){
            mWeb_Recharge.setBackground(null);

            finish();
            EventBus.getDefault().post(new ZtGetEventNotify("close"));
        }
        // Back is always consumed here after finishing and posting close, the same string as
        // CLOSE; other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
