// Stand-in for React Native's I18nUtil: the right-to-left settings, kept in preferences.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;

public class I18nUtil {
    private static final String PREFS = "com.facebook.react.modules.i18nmanager.I18nUtil";
    private static final String KEY_ALLOW_RTL = "RCTI18nUtil_allowRTL";
    private static final String KEY_FORCE_RTL = "RCTI18nUtil_forceRTL";
    private static I18nUtil instance;

    public static I18nUtil getInstance() {
        if (instance == null) {
            instance = new I18nUtil();
        }
        return instance;
    }

    /**
     * Requires both flags and ignores the device locale, which React Native checks when RTL is
     * allowed but not forced.
     */
    public boolean isRTL(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ALLOW_RTL, true)
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_FORCE_RTL, false);
    }

    public void allowRTL(Context context, boolean allowRTL) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALLOW_RTL, allowRTL).apply();
    }

    public void forceRTL(Context context, boolean forceRTL) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FORCE_RTL, forceRTL).apply();
    }
}
