/*
 * Application subclass that stores the application Context in a static field for getContext, then
 * reads the SDK's manifest configuration.
 */
package com.ixtano.hc.a;

import android.app.Application;
import android.content.Context;

import com.ixtano.hc.u.HCUtils;

/**
 * SDK 的 Application：保存应用 Context（供 SO* 工具使用）并读取清单中的 SDK 参数
 */
public class HCApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        HCUtils.loadManifestConfig(this);
    }

    public static Context getContext() {
        // Returns null until onCreate has run.
        return mContext;
    }
}
