// Stand-in for YSDK's in-game browser (com.tencent.ysdk.framework.web.browser): a full-screen dialog showing an address in the web panel.
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.tencent.ysdk.module.icon.impl.floatingviews.WebViewPanel;

public class BrowserDialog extends Dialog {
    public interface DismissListener {
        void onDismiss();
    }

    public final WebViewPanel panel;

    public BrowserDialog(Activity activity, String url, final DismissListener listener) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        panel = new WebViewPanel(activity);
        setContentView(panel);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        panel.loadUrl(url);
    }
}
