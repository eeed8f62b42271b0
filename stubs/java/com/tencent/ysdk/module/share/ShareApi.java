// Stand-in for YSDK's share module (com.tencent.ysdk.module.share): captures the game's screen to share.
package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.ysdk.framework.SdkCore;

public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    private Bitmap screenshot;

    public static ShareApi getInstance() {
        return instance;
    }

    public void captureScreen() {
        View view = SdkCore.getInstance().getActivity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        screenshot = bitmap;
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }
}
