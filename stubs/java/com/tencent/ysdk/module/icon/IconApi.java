// Stand-in for YSDK's icon API (com.tencent.ysdk.module.icon): hides the floating icon.
package com.tencent.ysdk.module.icon;

import android.view.View;

import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingMenuView;

public class IconApi {
    private static final IconApi instance = new IconApi();

    public static IconApi getInstance() {
        return instance;
    }

    public void hideIcon() {
        FloatingMenuView.getInstance().setVisibility(View.GONE);
    }
}
