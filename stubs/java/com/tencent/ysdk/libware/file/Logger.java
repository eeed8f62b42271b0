// Stand-in for YSDK's logger (com.tencent.ysdk.libware.file): writes to the Android log.
package com.tencent.ysdk.libware.file;

import android.util.Log;

public class Logger {
    public static void debug(String msg) {
        Log.d("YSDK", msg);
    }

    public static void error(String msg) {
        Log.e("YSDK", msg);
    }
}
