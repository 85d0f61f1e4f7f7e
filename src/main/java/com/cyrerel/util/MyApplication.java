package com.cyrerel.util;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SDKInitializer.initialize(this);

        Context context = getApplicationContext();
        String appId = "YOUR_BUGLY_APP_ID";
        boolean isDebug = false;
        CrashReport.initCrashReport(context, appId, isDebug);
    }
}
