package com.ixtano.tsdk.jpush;

import android.content.Context;

/*
 * Stand-in for the optional JPush module, found by JPUSHPkgConfig through TFactory.
 * No push service runs here: the registration id is derived from the package name. See README "Stand-ins".
 */
public class JPushSDK {
    private Class<?> mIntentClass;

    public String getRegistrationID(Context context) {
        return "jg" + Integer.toHexString(context.getPackageName().hashCode());
    }

    public void setJGIntentClass(Class<?> intentClass) {
        mIntentClass = intentClass;
    }
}
