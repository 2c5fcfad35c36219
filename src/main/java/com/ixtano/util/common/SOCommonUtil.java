/*
 * Looks up resource ids by type and name in the app's own package, and resolves strings in the
 * language and country stored by LocaleHelper when a language is set. S is a shorthand for the
 * localized string lookup, and every typed getter ends in res, which calls getIdentifier.
 */
package com.ixtano.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ixtano.util.lang.LocaleHelper;

import java.util.Locale;

/**
 * 按名称查找应用包内资源；字符串按 LocaleHelper 设置的语言取值
 */
public class SOCommonUtil {

    public static String S(Context context, String name) {
        return getRes4LocaleStr(context, name);
    }

    public static String getRes4LocaleStr(Context context, String name) {
        String language = LocaleHelper.getInstance().getLanguage(context);
        Context localeContext = context;
        // An empty language keeps the caller's configuration, so the device locale applies.
        // Otherwise a copied configuration carrying the stored locale builds a separate context.
        if (!TextUtils.isEmpty(language)) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(new Locale(language, LocaleHelper.getInstance().getNation(context)));
            localeContext = context.createConfigurationContext(config);
        }
        // The id comes from the original context because ids do not vary by locale. An unknown
        // name gives 0, and getString then throws Resources.NotFoundException.
        return localeContext.getString(getRes4Str(context, name));
    }

    public static int getRes4Str(Context context, String name) {
        return res(context, "string", name);
    }

    public static int getRes4Id(Context context, String name) {
        return res(context, "id", name);
    }

    public static int getRes4Lay(Context context, String name) {
        return res(context, "layout", name);
    }

    public static int getRes4Sty(Context context, String name) {
        return res(context, "style", name);
    }

    public static int getRes4Dra(Context context, String name) {
        return res(context, "drawable", name);
    }

    public static int getRes4Mip(Context context, String name) {
        return res(context, "mipmap", name);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
     * rather than an exception.
     */
    private static int res(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
