package com.tencent.ysdk.module.icon.impl.memclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.view.View;

import com.belnemex.Wait;
import com.tencent.wxop.stat.e;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCleanerTest.MeasuredActivityManager.class)
public class MemoryCleanerTest {
    /** Gives each process pid MB of memory and keeps every killed package. */
    @Implements(ActivityManager.class)
    public static class MeasuredActivityManager extends ShadowActivityManager {
        final List<String> killed = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // otherPss is in KB: pid 11 gives 11264 KB, which is 11 MB; only the first pid is
            // read.
            info.otherPss = pids[0] * 1024;
            return new Debug.MemoryInfo[] { info };
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int importance) {
        // No package list; the process name is all the cleaner gets.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        info.uid = uid;
        info.importance = importance;
        return info;
    }

    private static ActivityManager.RunningServiceInfo service(Application app, String pkg, String permission) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = pkg;
        info.name = pkg + ".PushService";
        info.exported = true;
        info.permission = permission;
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(pkg, info.name);
        return running;
    }

    @Test
    public void speedUpKillsBackgroundAppsByPackageAndShowsTheSize() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Application app = activity.getApplication();
        SdkCore.getInstance().init(activity);
        // The cleaner is a singleton; cleared so it picks up this test's activity manager.
        java.lang.reflect.Field instance = MemoryCleaner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        e.properties.clear();
        int cached = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        MeasuredActivityManager shadow = (MeasuredActivityManager) shadowOf(am);
        // Left out are the foreground process (importance 100), com.android.phone, uid 1000 and
        // this app, leaving pids 11 + 12 + 13 = 36 MB.
        shadow.setProcesses(Arrays.asList(process("com.a", 11, 10011, cached), process("com.a:push", 12, 10011, cached),
                process("com.b", 13, 10013, cached), process("com.front", 50, 10050, 100),
                process("com.android.phone", 60, 10060, cached), process("com.sys.tool", 70, 1000, cached),
                process(app.getPackageName(), 80, 10080, cached)));
        shadow.setServices(Arrays.asList(service(app, "com.a", null), service(app, "com.b", "com.b.permission.BIND")));

        FloatingMenuView.getInstance().findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_jiasu_item")).performClick();
        assertEquals("开始加速...", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> ShadowToast.getTextOfLatestToast().startsWith("加速完成"));
        assertEquals("加速完成，释放内存36MB", ShadowToast.getTextOfLatestToast());
        // Sorted and without duplicates, since com.a owns two processes.
        assertEquals(Arrays.asList("com.a", "com.b"), new ArrayList<String>(new java.util.TreeSet<String>(shadow.killed)));
        // Only com.a's service is stopped; com.b's needs a permission.
        assertEquals(new ComponentName("com.a", "com.a.PushService"), shadowOf(app).getNextStoppedService().getComponent());
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(View.VISIBLE, FloatingMenuView.getInstance().getVisibility());
        assertEquals("jiasu", e.properties.get(0).getProperty("iconName"));
    }
}
