// The WeChat SDK's API object (com.tencent.mm.sdk.openapi): watches the app's activities to report foreground and background to WeChat's stats.
// The app carries the two report runnables; the constructor and the lifecycle callbacks around them are a stand-in.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WXApiImplV10 {
  static ActivityLifecycleCb activityCb;

  public WXApiImplV10(Context context) {
    // Only the first instance registers; the static callback then stays registered for the whole
    // app.
    if (activityCb == null) {
      activityCb = new ActivityLifecycleCb(context.getApplicationContext());
      ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityCb);
    }
  }

  static final class ActivityLifecycleCb implements Application.ActivityLifecycleCallbacks {
    /**
     * The application context, so no activity is held.
     */
    final Context context;
    boolean isForeground;
    /**
     * Main-looper handler, so both runnables run on the main thread one at a time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runnable that reports one background event, only when the callback still counts the app as
     * foreground and activityCb is set.
     */
    private final Runnable onBackground = new Runnable() {
      public void run() {
        if (WXApiImplV10.activityCb != null && isForeground) {
          Log.v("MicroMsg.SDK.WXApiImplV10.ActivityLifecycleCb", "WXStat trigger onBackground");
          com.tencent.wxop.stat.e.a(context, "onBackground_WX", null);
          // Clearing the flag stops repeat runs from reporting onBackground twice.
          isForeground = false;
        }
      }
    };

    /**
     * Mirror of the background runnable: reports onForeground only while isForeground is false.
     */
    private final Runnable onForeground = new Runnable() {
      public void run() {
        if (WXApiImplV10.activityCb != null && !isForeground) {
          Log.v("MicroMsg.SDK.WXApiImplV10.ActivityLifecycleCb", "WXStat trigger onForeground");
          com.tencent.wxop.stat.e.a(context, "onForeground_WX", null);
          // Setting the flag stops repeat runs from reporting onForeground twice.
          isForeground = true;
        }
      }
    };

    ActivityLifecycleCb(Context context) {
      this.context = context;
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Cancels a pending background report, so moving between activities reports nothing.
      handler.removeCallbacks(onBackground);
      // Posted, not run here, so it runs after the current callback returns.
      handler.post(onForeground);
    }

    @Override
    public void onActivityPaused(Activity activity) {
      // Drops a foreground report that has not run yet.
      handler.removeCallbacks(onForeground);
      // Pause at 0 and the next resume at 300 cancels this; with no resume by 800 ms the
      // background report runs.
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
