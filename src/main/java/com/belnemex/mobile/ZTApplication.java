/*
 * Forwards the application's base-context attachment, configuration changes and creation to ZtAPI,
 * each after the super call, and keeps itself in a static field for getApplication.
 */
package com.belnemex.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class ZTApplication extends Application{
    private static Application instance;
    
    public static Application getApplication(){
        return instance;
    }
    
    
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ZtAPI.getInstance().ztOnAppAttachBaseContext(this, base);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZtAPI.getInstance().ztOnAppConfigurationChanged(this, newConfig);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        ZtAPI.getInstance().ztOnAppCreate(this);
        // Set after ztOnAppCreate, so getApplication returns null until that call returns.
        instance = this;
    }
}
