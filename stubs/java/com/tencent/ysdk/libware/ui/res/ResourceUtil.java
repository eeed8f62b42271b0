// Stand-in for YSDK's resource lookup (com.tencent.ysdk.libware.ui.res): finds a view id of the app by name.
package com.tencent.ysdk.libware.ui.res;

import android.content.Context;

import com.tencent.ysdk.framework.SdkCore;

public class ResourceUtil {
    public static int getId(String name) {
        Context context = SdkCore.getInstance().getContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
