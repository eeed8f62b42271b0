// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk.openapi): watches the app's activities to report foreground and background to WeChat's stats.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WXApiImplV10 {
  static ActivityLifecycleCb activityCb;

  public WXApiImplV10(Context context) {
    if (activityCb == null) {
      activityCb = new ActivityLifecycleCb(context.getApplicationContext());
      ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityCb);
    }
  }

  static final class ActivityLifecycleCb implements Application.ActivityLifecycleCallbacks {
    final Context context;
    boolean isForeground;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onBackground = new WXApiImplV10$ActivityLifecycleCb$1(this);
    private final Runnable onForeground = new WXApiImplV10$ActivityLifecycleCb$2(this);

    ActivityLifecycleCb(Context context) {
      this.context = context;
    }

    @Override
    public void onActivityResumed(Activity activity) {
      handler.removeCallbacks(onBackground);
      handler.post(onForeground);
    }

    @Override
    public void onActivityPaused(Activity activity) {
      handler.removeCallbacks(onForeground);
      handler.postDelayed(onBackground, 800);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }
}
