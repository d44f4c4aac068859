/*
 * Links a WebView page to native code. The page calls visaMessage with a JSON message, which is
 * parsed and handed by name to a handler, and each handler replies through a Callback that formats
 * a script and runs it in the WebView on the UI thread. Subclasses supply the WebView, bridge
 * name, context and extra handlers. The built-in handler instead sends the message data out as a
 * local broadcast keyed by this bridge's random session id, and JsReceiver, registered through
 * registerFilter, passes broadcast data back into forwardToWebView. All instances share the static
 * counters.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Base implementation handling communication between Java and JS
 */
abstract class JsBridge {

    /**
     * Only its low 16 bits affect the output of decode, because each XOR result is cast to char.
     */
    private static long decodeKey = -4570629410839607112L;
    static int branchCounter;
    static int branchToggle = 1;

    /**
     * Built-in handlers are looked up before the subclass map, so a name here hides the same name
     * in getHandlerMap.
     */
    private Map<String, Handler> handlers = new HashMap<>();

    /**
     * A random id per instance. The built-in handler appends it to the broadcast action, so only a
     * receiver whose filter action ends in this id gets this bridge's messages.
     */
    private final String sessionId = UUID.randomUUID().toString();

    /**
     * Each bridge has one receiver, and registerFilter and unregister both act on this same
     * instance.
     */
    private BroadcastReceiver receiver = new JsReceiver(this);

    public JsBridge() {

        // The built-in handler forwards the message data in a local broadcast and never calls the
        // callback, so the page gets no reply from it.
        handlers.put(decode("").intern(), new Handler() {

            @Override
            public void handle(MessageRequest message, Callback callback) throws Exception {
                // The action name is a decoded prefix plus sessionId, and the message data travels
                // in one extra.
                Intent intent = new Intent(decode("").intern() + sessionId);
                intent.putExtra(decode("").intern(), message.getData());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                int step = branchCounter + 31;
                branchToggle = step % 128;
            }

        });

    }

    public final String getSessionId() {
        int step = branchCounter + 105;
        branchToggle = step % 128;
        String id = sessionId;
        step = branchToggle + 93;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return id;
    }

    @JavascriptInterface
    public void visaMessage(String message) {
        MessageRequest messageRequest;

        try {
            messageRequest = new MessageRequest(message);
        } catch (JSONException e) {
            return;
        }

        int step = branchToggle + 55;
        branchCounter = step % 128;
        step = branchToggle + 45;
        branchCounter = step % 128;

        try {
            decode("").intern();
            decode("").intern();
            dispatch(messageRequest);
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            // An exception from a handler goes back to the page under the message's callback id,
            // with the exception message as a string value.
            callJavascript(messageRequest.getCallbackId(), JsonValue.stringValue(e.getMessage()));
        }
    }

    public Activity getActivity() {
        int step = branchCounter + 101;
        branchToggle = step % 128;
        // The Activity is found from the WebView on each call and is not stored.
        Activity activity = CheckoutUtils.findActivity(getWebView());
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return activity;
    }

    /**
     * Synchronized, so one bridge instance hands only one message at a time to a handler, and a
     * handler that blocks holds up later messages on that bridge.
     */
    private synchronized void dispatch(final MessageRequest message) throws Exception {

        // Both outcomes reply to the same callback id. onSuccess wraps any result with
        // JsonValue.ofObject, and onFailure sends the error text as a string.
        Callback callback = new Callback() {

            @Override
            public void onSuccess(Object result) {
                sendResult(message.getCallbackId(), JsonValue.ofObject(result));
            }

            @Override
            public void onFailure(String errorMessage) {
                sendResult(message.getCallbackId(), JsonValue.stringValue(errorMessage));
            }
        };

        String name = message.getName();
        Handler ownHandler = handlers.get(name);
        // A name found in neither map is ignored silently, and the page's callback is never called
        // for it.
        if (ownHandler == null) {
            Handler handler = getHandlerMap().get(name);
            if (handler == null) {
                return;
            }
            int step = branchCounter + 107;
            branchToggle = step % 128;
            handler.handle(message, callback);
            if (step % 2 == 0) {
                throw new NullPointerException();
            }
            return;
        }
        int step = branchToggle + 73;
        branchCounter = step % 128;
        ownHandler.handle(message, callback);
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
    }

    private void sendResult(String callbackId, JsonValue result) {
        int step = branchCounter + 83;
        branchToggle = step % 128;
        callJavascript(callbackId, result);
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Fills a decoded format template with the bridge name and the JSON built from params and
     * callbackId. It then posts the script to the UI thread, because WebView methods must run
     * there while callbacks may arrive on other threads.
     */
    private void callJavascript(String callbackId, JsonValue params) {

        Activity activity = getActivity();
        final String script = String.format(decode("").intern(), getBridgeName(),
                params.toJson(callbackId));

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getWebView().evaluateJavascript(script, null);
            }
        });

        int step = branchCounter + 29;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Formats the broadcast data into a script and runs it in the WebView.
     */
    void forwardToWebView(String data) {
        // Called from JsReceiver.onReceive. The data goes into the template as it is, with no
        // callback id, and ScriptRunnable evaluates it on the UI thread.
        Activity activity = getActivity();
        String script = String.format(decode("").intern(), getBridgeName(), data);
        activity.runOnUiThread(new ScriptRunnable(this, script));
        int step = branchCounter + 121;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    final void registerFilter(String callbackId) {
        // Unregistering first keeps the single receiver listening only on the newest action.
        // LocalBroadcastManager ignores a receiver that was never registered, so this also works
        // on the first call.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        IntentFilter filter = new IntentFilter(decode("").intern()
                + callbackId);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        int step = branchToggle + 35;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    void unregister() {
        int step = branchCounter + 5;
        branchToggle = step % 128;
        // Stops broadcast delivery to this bridge. getActivity must not return null here, because
        // LocalBroadcastManager.getInstance reads the application context from it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        step = branchCounter + 103;
        branchToggle = step % 128;
    }

    protected final void destroyWebView() {
        int step = branchCounter + 119;
        branchToggle = step % 128;

        // With no WebView there is nothing to tear down.
        if (getWebView() == null) {
            step = branchToggle + 67;
            branchCounter = step % 128;
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
            return;
        }

        // The view is detached from its parent before destroy, so the layout no longer holds a
        // destroyed WebView.
        if (getWebView().getParent() instanceof ViewGroup) {
            step = branchCounter + 31;
            branchToggle = step % 128;
            ((ViewGroup) getWebView().getParent()).removeView(getWebView());
        }

        getWebView().destroy();
    }

    /**
     * @return the bridge name used when formatting scripts for the web layer
     */

    protected abstract String getBridgeName();

    /**
     * @return the WebView in use
     */

    protected abstract WebView getWebView();

    /**
     * @return the current Context
     */
    protected abstract Context getContext();

    /**
     * Extra handlers by message name. dispatch consults this map only when the built-in map has no
     * entry.
     */
    protected abstract Map<String, Handler> getHandlerMap();

    /**
     * Each handler gets this reply channel, and both methods end in a script run in the WebView
     * under the message's callback id.
     */
    interface Callback {

        void onSuccess(Object result);

        void onFailure(String errorMessage);

    }

    /**
     * handle may throw, and visaMessage then reports the exception message to the page.
     */
    interface Handler {

        void handle(MessageRequest message, Callback callback) throws Exception;

    }

    /**
     * Decodes an obfuscated string constant; the first char is the seed.
     */
    private static String decode(String encoded) {
        // The input must be non-null and non-empty. Its first char is the seed and is dropped, so
        // the result is one char shorter, and char i is XORed with i times the seed and with
        // decodeKey.
        int step = branchToggle + 57;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        char[] chars = null;
        if (encoded != null) {
            step = branchToggle + 61;
            branchCounter = step % 128;
            chars = encoded.toCharArray();
            if (step % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
        }
        char seed = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (chars[i] ^ i * seed ^ decodeKey);
        }
        return new String(result);
    }

}
