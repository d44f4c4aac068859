/*
 * Runs a prepared script in a bridge's WebView and ignores any result. forwardToWebView posts it
 * to the UI thread.
 */
package com.pelvinex.checkout;

final class ScriptRunnable implements Runnable {

    private JsBridge bridge;
    private String script;

    ScriptRunnable(JsBridge bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public void run() {
        bridge.getWebView().evaluateJavascript(script, null);
    }

}
