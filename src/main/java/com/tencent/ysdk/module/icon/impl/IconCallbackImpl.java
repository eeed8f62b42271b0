package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

public class IconCallbackImpl implements com.tencent.ysdk.framework.web.browser.BrowserDialog.DismissListener {
    final IconSettings iconManager;

    IconCallbackImpl(IconSettings iconsettings) {
        iconManager = iconsettings;
        // keeps a reference to the hotfix class
        Class<Fix> hotfixClass = Fix.class;
    }

    @Override // com.tencent.ysdk.framework.web.browser.BrowserDialog.DismissListener
    public void onDismiss() {
        iconManager.restoreIcon();
        iconManager.refreshIconState();
        iconManager.setBrowser(null);
    }
}
