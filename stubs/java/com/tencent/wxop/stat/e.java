// Stand-in for the WeChat SDK's stats reporter (com.tencent.wxop.stat): records each reported event with its properties.
package com.tencent.wxop.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class e {
  public static final List<String> events = new ArrayList<String>();
  public static final List<Properties> properties = new ArrayList<Properties>();

  public static synchronized void a(Context context, String event, Properties props) {
    Log.i("WXStat", event + " " + props);
    events.add(event);
    properties.add(props);
  }
}
