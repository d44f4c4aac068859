package com.norretia.android.utils;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.microsoft.codepush.react.ReactInstanceHolder;

public class CommonUtils {

    /**
     * Arabic is the one right-to-left language: any other language, or none, is left-to-right.
     */
    public static void setRTL(Context context, String lang) {
        boolean isRTL = "ar".equals(lang);
        I18nUtil i18nUtil = I18nUtil.getInstance();
        i18nUtil.allowRTL(context, isRTL);
        i18nUtil.forceRTL(context, isRTL);
    }

    /**
     * Recreates the React context of the app's instance manager, so JS starts again with new
     * module instances.
     */
    public static void reloadJSBundle(Activity activity) {
        ((ReactInstanceHolder) activity.getApplication()).getReactInstanceManager()
                .recreateReactContextInBackground();
    }
}
