// Stand-in for YSDK's memory-clean white list (com.tencent.ysdk.module.icon.impl.memclean): system uids and packages never cleaned.
package com.tencent.ysdk.module.icon.impl.memclean;

import android.os.Process;

public class CleanWhiteList {
    public static final Integer[] UIDS = { 0, Process.SYSTEM_UID, Process.PHONE_UID };
    public static final String[] PACKAGES = { "android", "system", "com.android.phone", "com.android.systemui" };
}
