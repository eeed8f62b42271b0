// Stand-in for Tencent YSDK, the app's channel: a plain sign-in that makes up and keeps an openid and access token per sign-in; its pay answers unpaid (cancelled); lifecycle hooks do nothing.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class YSDKApi {
    public static final int FLAG_SUCC = 0;
    public static final int FLAG_NOT_INIT = -1;
    public static final int FLAG_PAY_CANCEL = 1;

    public interface UserListener {
        void OnLoginNotify(UserLoginRet ret);

        void OnLogoutNotify();
    }

    public interface PayListener {
        void OnPayNotify(PayRet ret);
    }

    public static class UserLoginRet {
        public int flag;
        public String open_id;
        public String access_token;
    }

    public static class PayRet {
        public int flag;
        public String ysdkExtInfo;
    }

    private static Activity sActivity;
    private static UserListener sUserListener;
    private static UserLoginRet sLoginRecord;

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Signs in a new channel user; fails while no activity has created the SDK. */
    public static void login() {
        final UserLoginRet ret = new UserLoginRet();
        if (sActivity == null) {
            ret.flag = FLAG_NOT_INIT;
        } else {
            ret.flag = FLAG_SUCC;
            ret.open_id = UUID.randomUUID().toString().replace("-", "");
            ret.access_token = UUID.randomUUID().toString().replace("-", "");
            sLoginRecord = ret;
        }
        post(new Runnable() {

            @Override
            public void run() {
                sUserListener.OnLoginNotify(ret);
            }
        });
    }

    public static UserLoginRet getLoginRecord() {
        return sLoginRecord;
    }

    public static void logout() {
        sLoginRecord = null;
        post(new Runnable() {

            @Override
            public void run() {
                sUserListener.OnLogoutNotify();
            }
        });
    }

    public static void pay(String zoneId, String saveValue, String ysdkExtInfo, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.flag = FLAG_PAY_CANCEL;
        ret.ysdkExtInfo = ysdkExtInfo;
        post(new Runnable() {

            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
