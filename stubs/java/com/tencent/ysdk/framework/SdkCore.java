// Stand-in for YSDK's core (com.tencent.ysdk.framework): holds the game's activity and the application context.
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;

public class SdkCore {
    private static final SdkCore instance = new SdkCore();
    private Activity activity;

    public static SdkCore getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity == null ? null : activity.getApplicationContext();
    }
}
