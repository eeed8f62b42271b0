// Stand-in for YSDK's js bridge (com.tencent.ysdk.framework.jsbridge): takes the page's jsb:// calls and keeps them in order.
package com.tencent.ysdk.framework.jsbridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaseJsBridgeProxy {
    public final List<String> calls = new ArrayList<String>();

    public void invoke(String url) {
        Log.d("YSDK", "jsb call " + url);
        calls.add(url);
    }
}
