// Stand-in for YSDK's string helper (com.tencent.ysdk.libware.util).
package com.tencent.ysdk.libware.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
