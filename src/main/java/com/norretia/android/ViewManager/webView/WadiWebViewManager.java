/*
 * Lets JS place a bare WebView, with default settings and no props, named RNWadiWebView.
 */
package com.norretia.android.ViewManager.webView;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * A plain WebView component that JS can place.
 */
public class WadiWebViewManager extends SimpleViewManager<WebView> {

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the component up by this exact string.
        return "RNWadiWebView";
    }
}
