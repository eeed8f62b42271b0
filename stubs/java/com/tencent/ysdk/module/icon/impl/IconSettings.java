// Stand-in for YSDK's icon manager (com.tencent.ysdk.module.icon.impl): opens an address from the icon in the browser, the icon hidden meanwhile.
package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.view.View;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.browser.BrowserDialog;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingMenuView;

public class IconSettings {
    private static final IconSettings instance = new IconSettings();
    private BrowserDialog browser;

    public static IconSettings getInstance() {
        return instance;
    }

    public boolean openUrl(String url) {
        Activity activity = SdkCore.getInstance().getActivity();
        if (StringUtil.isEmpty(url) || activity == null) {
            return false;
        }
        FloatingMenuView.getInstance().setVisibility(View.GONE);
        browser = new BrowserDialog(activity, url, new IconCallbackImpl(this));
        browser.show();
        return true;
    }

    public void restoreIcon() {
        FloatingMenuView.getInstance().setVisibility(View.VISIBLE);
    }

    public void refreshIconState() {
        FloatingMenuView.getInstance().refreshState();
    }

    public BrowserDialog getBrowser() {
        return browser;
    }

    public void setBrowser(BrowserDialog browser) {
        this.browser = browser;
    }
}
