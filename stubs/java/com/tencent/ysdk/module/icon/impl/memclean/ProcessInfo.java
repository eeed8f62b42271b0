// Stand-in for YSDK's memory-clean entry (com.tencent.ysdk.module.icon.impl.memclean): one background app and the memory it holds.
package com.tencent.ysdk.module.icon.impl.memclean;

public class ProcessInfo {
    public String packageName;
    public String appName;
    public boolean isSystemApp;
    public long memorySize;

    @Override
    public String toString() {
        return packageName + ":" + memorySize;
    }
}
