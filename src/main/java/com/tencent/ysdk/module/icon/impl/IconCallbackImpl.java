package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.SdkCore;

import java.util.HashMap;
import java.util.Properties;

/**
 * Closes out the icon's browser session when the dialog is dismissed.
 */
public class IconCallbackImpl implements com.tencent.ysdk.framework.web.browser.BrowserDialog.DismissListener {
    final IconSettings iconManager;

    IconCallbackImpl(IconSettings iconsettings) {
        iconManager = iconsettings;
    }

    @Override
    public void onDismiss() {
        // The icon is restored and its state refreshed before the browser reference is dropped.
        iconManager.restoreIcon();
        iconManager.refreshIconState();
        iconManager.setBrowser(null);
    }

    public static void reportEvent(String name, int ret, String msg, HashMap params) {
        Properties properties = new Properties();
        // "ret" and "msg" are set after the copy, so they replace any same-named entries from
        // params. Properties rejects null keys and values, so neither params nor msg may hold
        // null.
        properties.putAll(params);
        properties.setProperty("ret", String.valueOf(ret));
        properties.setProperty("msg", msg);
        com.tencent.wxop.stat.e.a(SdkCore.getInstance().getContext(), name, properties);
    }
}
