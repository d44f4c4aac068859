package com.pelvinex.checkout;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A checkout page in a web view: its script's messages go to the handlers by name, and once the
 * page has loaded and a ready callback is set, the callback runs.
 */
abstract class WebViewController extends JsBridge {

    private final WebView webView;
    private final Map<String, Handler> handlerMap = new HashMap<>();
    private ReadyCallback readyCallback;
    private boolean loaded;
    /** The checkout session the page names when it starts. */
    String sessionId;

    WebViewController(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, getBridgeName());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                prepareLoad();
            }
        });
    }

    protected abstract String getUserAgent();

    @Override
    protected String getBridgeName() {
        return JsBridge.class.getSimpleName();
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    protected Map<String, Handler> getHandlerMap() {
        return handlerMap;
    }

    /**
     * The page has loaded: it gets this controller's user agent for its next requests.
     */
    void prepareLoad() {
        webView.getSettings().setUserAgentString(getUserAgent());
    }

    void finishLoad() {
        loaded = true;
        if (readyCallback != null) {
            readyCallback.ready();
        }
    }

    void setReadyCallback(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
        if (loaded) {
            readyCallback.ready();
        }
    }
}
