package com.tencent.mm.sdk.openapi;

import android.util.Log;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

/**
 * Runnable that reports one background event, only when the callback still counts the app as
 * foreground and activityCb is set.
 */
class WXApiImplV10$ActivityLifecycleCb$1
  implements Runnable
{
  final WXApiImplV10.ActivityLifecycleCb cb;

  WXApiImplV10$ActivityLifecycleCb$1(WXApiImplV10.ActivityLifecycleCb paramActivityLifecycleCb)
  {
    this.cb = paramActivityLifecycleCb;
    Class<Fix> fixClass = Fix.class;
  }

  public void run()
  {
    if ((WXApiImplV10.activityCb != null) && (this.cb.isForeground))
    {
      Log.v("MicroMsg.SDK.WXApiImplV10.ActivityLifecycleCb", "WXStat trigger onBackground");
      com.tencent.wxop.stat.e.a(this.cb.context, "onBackground_WX", null);
      // Clearing the flag stops repeat runs from reporting onBackground twice.
      this.cb.isForeground = false;
    }
  }
}
