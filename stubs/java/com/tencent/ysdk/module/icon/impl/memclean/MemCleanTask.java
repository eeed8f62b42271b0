// Stand-in for YSDK's memory-clean task (com.tencent.ysdk.module.icon.impl.memclean): cleans the background apps and reports what was freed.
package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.ArrayList;

public class MemCleanTask implements Runnable {
    private final MemoryCleaner cleaner;
    private final MemCleanCallback callback;

    public MemCleanTask(MemoryCleaner cleaner, MemCleanCallback callback) {
        this.cleaner = cleaner;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<ProcessInfo> processes = cleaner.getRunningProcesses(true);
        ArrayList<String> packages = new ArrayList<String>();
        long size = 0;
        for (ProcessInfo process : processes) {
            packages.add(process.packageName);
            size += process.memorySize;
        }
        cleaner.killProcesses(packages, callback);
        callback.onCleanResult(processes);
        callback.onMemoryCleaned(size);
    }
}
