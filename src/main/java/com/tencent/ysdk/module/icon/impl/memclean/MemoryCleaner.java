package com.tencent.ysdk.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Debug;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.module.user.UserApi;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that stops services and kills background processes of other packages. clean() sets
 * activityManager, packageManager, ignoredUids and whiteList, so it must run before the other
 * methods.
 */
public class MemoryCleaner {
    private static volatile MemoryCleaner instance = null;
    private ActivityManager activityManager;
    private Context context;
    private HashSet ignoredUids;
    private PackageManager packageManager;
    private ConcurrentLinkedQueue pendingQueue;
    private ReferenceQueue referenceQueue;
    private HashMap<ComponentName, ServiceInfo> serviceInfoCache;
    List whiteList;

    private MemoryCleaner() {
        this.referenceQueue = new ReferenceQueue<>();
        this.pendingQueue = new ConcurrentLinkedQueue<>();
        this.serviceInfoCache = new HashMap<>();
        // The context is read once, when the singleton is created.
        this.context = SdkCore.getInstance().getContext();
    }

    public static MemoryCleaner getInstance() {
        if (instance == null) {
            // Double-checked creation on the volatile field. The lock object is UserApi.class.
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new MemoryCleaner();
                }
            }
        }
        return instance;
    }

    // Groups running background processes by package and sums their PSS in bytes.
    ArrayList<ProcessInfo> getRunningProcesses(boolean loadLabels) {
        HashMap processes = new HashMap();
        List skipList = new ArrayList();
        // A copy is needed because whiteList comes from Arrays.asList, which is fixed-size, and
        // adding to it would throw.
        skipList.addAll(this.whiteList);
        // May return null, which leaves the result empty.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = this.activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (!isIgnoredUid(runningAppProcessInfo)) {
                    String packageName;
                    // A process named "pkg:svc" counts under "pkg".
                    if (runningAppProcessInfo.processName.indexOf(":") == -1) {
                        packageName = runningAppProcessInfo.processName;
                    } else {
                        packageName = runningAppProcessInfo.processName.split(":")[0];
                    }
                    // A package that is foreground, whitelisted or this app's own is added to the
                    // skip list, so its later processes are skipped too.
                    if (isForeground(runningAppProcessInfo) || skipList.contains(packageName) || packageName.equals(this.context.getPackageName())) {
                        if (!skipList.contains(packageName)) {
                            skipList.add(packageName);
                        }
                    } else {
                        ProcessInfo processInfo;
                        if (!processes.containsKey(packageName)) {
                            processInfo = new ProcessInfo();
                            processInfo.packageName = packageName;
                            // Without labels, appName stays null and isSystemApp keeps its
                            // default.
                            if (loadLabels) {
                                try {
                                    ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageName, 0);
                                    processInfo.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                                    processInfo.appName = applicationInfo.loadLabel(this.packageManager).toString();
                                } catch (Throwable th) {
                                    processInfo.appName = packageName;
                                    processInfo.isSystemApp = true;
                                }
                            }
                            processes.put(packageName, processInfo);
                        } else {
                            processInfo = (ProcessInfo) processes.get(packageName);
                        }
                        Debug.MemoryInfo[] processMemoryInfo = this.activityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid});
                        if (processMemoryInfo != null && processMemoryInfo.length > 0) {
                            // getTotalPss is in KB. For example, 2048 KB becomes 2,097,152 bytes,
                            // summed across all the package's processes.
                            processInfo.memorySize += (long) (processMemoryInfo[0].getTotalPss() * 1024);
                        }
                    }
                }
            }
        }
        // Order is whatever the HashMap gives.
        return new ArrayList<>(processes.values());
    }

    /**
     * Does nothing for an empty list. Otherwise the kills run right away on the calling thread,
     * because run() is called directly.
     */
    final void killProcesses(ArrayList processNames, MemCleanCallback memCleanCallback) {
        if (processNames.size() != 0) {
            // Integer.MAX_VALUE asks for every running service.
            new ProcessKiller(processNames, this.activityManager.getRunningServices(Integer.MAX_VALUE)).run();
        }
    }

    private class ProcessKiller implements Runnable {
        private List processNames = new ArrayList();
        private List runningServices = new ArrayList();

        /**
         * Both lists are copied, so later changes to the caller's lists do not affect the kill.
         */
        public ProcessKiller(List processNames, List runningServices) {
            this.processNames.clear();
            this.processNames.addAll(processNames);
            this.runningServices.clear();
            this.runningServices.addAll(runningServices);
        }

        @Override
        public void run() {
            if (this.processNames != null && !this.processNames.isEmpty()) {
                for (String packageName : (List<String>) this.processNames) {
                    stopServicesAndKill(packageName);
                }
            }
        }

        // Stops the package's exported services that need no permission, then kills its background processes.
        private synchronized void stopServicesAndKill(String packageName) {
            if (this.runningServices != null) {
                Iterator it = this.runningServices.iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) it.next();
                    if (runningServiceInfo.service.getPackageName().equals(packageName)) {
                        // Lookups are cached by component across cleans. A failed lookup is not
                        // cached and is tried again next time.
                        ServiceInfo serviceInfo = MemoryCleaner.this.serviceInfoCache.get(runningServiceInfo.service);
                        if (serviceInfo == null) {
                            try {
                                serviceInfo = MemoryCleaner.this.packageManager.getServiceInfo(runningServiceInfo.service, 0);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                            if (serviceInfo != null) {
                                MemoryCleaner.this.serviceInfoCache.put(runningServiceInfo.service, serviceInfo);
                            }
                        }
                        // Only exported services that need no permission are stopped. Failures
                        // from stopService are ignored.
                        if (serviceInfo != null && serviceInfo.permission == null && serviceInfo.exported) {
                            Intent intent = new Intent();
                            intent.setComponent(runningServiceInfo.service);
                            try {
                                MemoryCleaner.this.context.stopService(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // This runs even when no service was stopped. It needs the KILL_BACKGROUND_PROCESSES
            // permission.
            MemoryCleaner.this.activityManager.killBackgroundProcesses(packageName);
        }
    }

    private boolean isIgnoredUid(ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
        return this.ignoredUids.contains(Integer.valueOf(runningAppProcessInfo.uid));
    }

    private boolean isForeground(ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
        // A lower importance value means more important, so anything at or above foreground
        // importance counts.
        return runningAppProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public void clean(MemCleanCallback memCleanCallback) {
        // Fetched again on every clean. The lists read by getRunningProcesses are reset here as
        // well.
        this.activityManager = (ActivityManager) this.context.getSystemService("activity");
        this.packageManager = this.context.getPackageManager();
        this.ignoredUids = new HashSet(Arrays.asList(CleanWhiteList.UIDS));
        this.whiteList = Arrays.asList(CleanWhiteList.PACKAGES);
        // The cleaning work runs on ThreadManager, not the calling thread.
        com.tencent.ysdk.libware.thread.ThreadManager.getInstance().execute(new MemCleanTask(this, memCleanCallback));
    }
}
