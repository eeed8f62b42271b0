package com.tencent.mm.sdk.openapi;

import android.util.Log;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

/**
 * Mirror of the background runnable: reports onForeground only while isForeground is false.
 */
class WXApiImplV10$ActivityLifecycleCb$2
  implements Runnable
{
  final WXApiImplV10.ActivityLifecycleCb cb;

  WXApiImplV10$ActivityLifecycleCb$2(WXApiImplV10.ActivityLifecycleCb paramActivityLifecycleCb)
  {
    this.cb = paramActivityLifecycleCb;
    Class<Fix> fixClass = Fix.class;
  }

  public void run()
  {
    if ((WXApiImplV10.activityCb != null) && (!this.cb.isForeground))
    {
      Log.v("MicroMsg.SDK.WXApiImplV10.ActivityLifecycleCb", "WXStat trigger onForeground");
      com.tencent.wxop.stat.e.a(this.cb.context, "onForeground_WX", null);
      // Setting the flag stops repeat runs from reporting onForeground twice.
      this.cb.isForeground = true;
    }
  }
}
