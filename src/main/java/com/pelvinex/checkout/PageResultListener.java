/*
 * Passes a native result to a JavaScript callback through onSuccess, unwrapping JSON object and
 * array wrappers into their JSON values first; any other value, null included, is passed on
 * unchanged.
 */
package com.pelvinex.checkout;

final class PageResultListener implements NativeBridge.ResultListener {
    private JsBridge.Callback responder;

    PageResultListener(JsBridge.Callback bridgeResponder) {
        this.responder = bridgeResponder;
    }

    @Override
    public final void onResult(Object obj) {
        if (obj instanceof NativeBridge.JsonObjectValue) {
            this.responder.onSuccess(((NativeBridge.JsonObjectValue) obj).getJsonObject());
            return;
        }
        if (obj instanceof NativeBridge.JsonArrayValue) {
            this.responder.onSuccess(((NativeBridge.JsonArrayValue) obj).getJsonArray());
            return;
        }
        this.responder.onSuccess(obj);
    }
}
