package com.pelvinex.checkout;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The web view a manual checkout page runs in, with scripts and DOM storage on.
 */
final class ManualWebView extends WebView {

    ManualWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
