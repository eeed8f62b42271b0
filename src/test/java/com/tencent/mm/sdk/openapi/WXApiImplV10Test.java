package com.tencent.mm.sdk.openapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belnemex.Wait;
import com.tencent.wxop.stat.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WXApiImplV10Test {
  @Test
  public void reportsForegroundAndBackgroundOncePerChange() {
    // Cleared so the constructor registers its activity callback again.
    WXApiImplV10.activityCb = null;
    e.events.clear();
    new WXApiImplV10(RuntimeEnvironment.getApplication());
    ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
    ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
    // Two activities resumed give one foreground event.
    Wait.idle(1000);
    assertEquals(Arrays.asList("onForeground_WX"), e.events);
    first.pause();
    // Both must pause for one background event.
    second.pause();
    Wait.idle(1000);
    assertEquals(Arrays.asList("onForeground_WX", "onBackground_WX"), e.events);
    // Resuming one activity gives foreground again.
    second.resume();
    Wait.idle(1000);
    assertEquals(Arrays.asList("onForeground_WX", "onBackground_WX", "onForeground_WX"), e.events);
  }
}
