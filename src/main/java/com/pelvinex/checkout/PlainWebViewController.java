/*
 * Minimal WebView controller that takes its context from the WebView itself and builds the user
 * agent with the flag true, unlike CheckoutWebController.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.webkit.WebView;

final class PlainWebViewController extends WebViewController {
    public PlainWebViewController(WebView webView) {
        super(webView);
    }

    @Override
    protected final Context getContext() {
        return this.getWebView().getContext();
    }

    @Override
    protected final String getUserAgent() {
        return CheckoutUtils.buildUserAgent(this.getWebView(), true);
    }
}
