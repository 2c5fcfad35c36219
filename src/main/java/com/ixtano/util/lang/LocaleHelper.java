/*
 * Stores the chosen language and country as strings in a private preferences file and reads them
 * back, giving empty strings when unset; SOCommonUtil reads them to build a localized context.
 */
package com.ixtano.util.lang;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 语言与国家设置，保存在 SharedPreferences 中
 */
public class LocaleHelper {
    private static final String SP_NAME = "hc_locale";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocaleHelper mInstance;

    public static LocaleHelper getInstance() {
        if (mInstance == null) {
            synchronized (LocaleHelper.class) {
                if (mInstance == null) {
                    mInstance = new LocaleHelper();
                }
            }
        }
        return mInstance;
    }

    public void setLanguage(Context context, String language) {
        // apply writes to disk in the background, but reads through the same SharedPreferences
        // object see the new value at once.
        sp(context).edit().putString("language", language).apply();
    }

    public void setNation(Context context, String nation) {
        sp(context).edit().putString("nation", nation).apply();
    }

    /**
     * 未设置时为空串，即跟随系统语言
     */
    public String getLanguage(Context context) {
        return sp(context).getString("language", "");
    }

    public String getNation(Context context) {
        // An empty country with a set language makes SOCommonUtil build a language-only locale.
        return sp(context).getString("nation", "");
    }

    private SharedPreferences sp(Context context) {
        // The application context is used so every Activity reaches the same preferences file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
