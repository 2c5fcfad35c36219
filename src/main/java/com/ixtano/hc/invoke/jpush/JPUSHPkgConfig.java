/*
 * Reaches an optional push SDK only through reflection. The constructor takes an object from
 * TFactory.getClass for a fixed class name, and each method looks up and invokes a same-named
 * public method on that object. When the object is null, the methods only log. When a call fails,
 * they print the stack trace. In both cases getRegistrationID falls back to an empty string.
 */
package com.ixtano.hc.invoke.jpush;

import android.content.Context;

import com.ixtano.hc.sdk.TFactory;
import com.ixtano.util.log.SOLogUtil;

import java.lang.reflect.Method;

/**
 * @ClassName JPUSHPkgConfig 通过反射调用极光推送sdk.
 */
public class JPUSHPkgConfig {

    private static JPUSHPkgConfig instance;
    private static final String TAG = JPUSHPkgConfig.class.getName();

    private static final String JPUSH_SDK = "com.ixtano.tsdk.jpush.JPushSDK";
    /**
     * Static, so each construction replaces the object that every instance shares.
     */
    private static Object thirdSdk = null;

    public static JPUSHPkgConfig getInstance() {
        if (instance == null) {
            synchronized (JPUSHPkgConfig.class) {
                if (instance == null) {
                    instance = new JPUSHPkgConfig();
                }
            }
        }
        return instance;
    }

    public JPUSHPkgConfig() {
        thirdSdk = TFactory.getClass(JPUSH_SDK);
    }

    /**
     * 没有极光sdk或获取失败时返回 ""
     */
    public String getRegistrationID(Context context) {
        if (thirdSdk != null) {
            try {
                Method method = thirdSdk.getClass().getMethod("getRegistrationID", Context.class);
                Object rid = method.invoke(thirdSdk, context);
                // A null result becomes an empty string, so this method never returns null.
                return rid == null ? "" : rid.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到极光sdk");
        }
        return "";
    }

    // 设置通知点击打开的 Activity
    public void setJGIntentClass(Class<?> intentClass) {
        if (thirdSdk != null) {
            try {
                Method method = thirdSdk.getClass().getMethod("setJGIntentClass", Class.class);
                method.invoke(thirdSdk, intentClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到极光sdk");
        }
    }
}
