/*
 * Hosts a web page in a WebView and routes calls from its JavaScript to native handlers. The
 * constructor creates a NativeBridge and fills the handler map with four handlers keyed by decoded
 * names. It then sets up the WebView with JavaScript, DOM storage and this object as its
 * JavaScript interface, and starts the page load. Load completion and main-frame errors go to the
 * caller's callback. Two bus listeners, keyed by decoded prefixes plus the session id, later move
 * the WebView into an Activity or answer a waiting JavaScript call. unregister removes the
 * listeners, releases the native bridge and destroys the WebView.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

final class WebBridge extends JsBridge {
    /**
     * Both counters are static, so all instances share them; each write stores a sum modulo 128,
     * which keeps them in 0..127.
     */
    static int oddCounter = 1;
    private static boolean decodeFromBytes = true;
    static int evenCounter;
    private static boolean decodeFromChars = true;
    /**
     * decode subtracts charShift from each table entry it picks; decodeFromBytes and
     * decodeFromChars choose which input it reads.
     */
    private static int charShift = 158;
    private static char[] table = {};
    private Context context;
    /**
     * Replaced each time the waiting-call handler runs, and fired under getCallbackName() to
     * answer that call with onSuccess(null); null until then.
     */
    private EventListener<Object> pendingCallback;
    private String pageUrl;
    /**
     * Keyed by decoded handler names and returned as is by getHandlerMap, so callers see any
     * change made to it.
     */
    private Map<String, JsBridge.Handler> handlers = new HashMap<>();
    /**
     * Fires under getInstanceName() with an Activity: the WebView's wrapper is pointed at it, the
     * WebView becomes its content view, and it becomes the context for getContext and
     * nativeBridge. Any other event object makes the cast throw ClassCastException.
     */
    private EventListener<Object> readyCallback = new EventListener<Object>() {
        @Override
        public final void onEvent(Object obj) {
            Activity activity = (Activity) obj;
            ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
            activity.setContentView(webView);
            WebBridge.this.context = activity;
            nativeBridge.attach(activity);
        }
    };
    /**
     * Left package-visible so PageLoader and StateUpdateHandler can call invoke and sendResult on
     * it.
     */
    NativeBridge nativeBridge;
    private WebView webView;

    WebBridge(Context context, final CheckoutRequest clientConfig, String pageUrl, String filter, final JsBridge.Callback bridgeResponder) throws Exception {
        this.context = context;
        // Created before the handlers, which reach it through this bridge when JavaScript calls
        // them.
        this.nativeBridge = new NativeBridge(context, decode(127, null, null, "").intern());
        this.pageUrl = pageUrl;
        new BridgeInstaller(this.context, this.nativeBridge).install();
        this.handlers.put(decode(127, null, null, "").intern(), new PageLoader(this));
        this.handlers.put(decode(127, null, null, "").intern(), new StateUpdateHandler(this));
        this.handlers.put(decode(127, null, null, "").intern(), new JsBridge.Handler() {
            @Override
            public final void handle(MessageRequest jsCall, final JsBridge.Callback responder) throws Exception {
                // This handler returns without answering; the JavaScript call is answered only
                // when the bus fires under getCallbackName().
                pendingCallback = new EventListener<Object>() {
                    @Override
                    public final void onEvent(Object obj) {
                        responder.onSuccess(null);
                    }
                };
                registerPendingCallback();
            }
        });
        this.handlers.put(decode(127, null, null, "").intern(), new JsBridge.Handler() {
            // This handler keeps its own shift, flags, counters and table for decodeString, apart
            // from those of the outer class.
            private static int charShift = 170;
            private static boolean decodeFromBytes = true;
            private static boolean decodeFromChars = true;
            private static int evenCounter;
            private static int oddCounter = 1;
            private static char[] table = {'\u010e', '\u010b', '\u011e'};

            @Override
            public final void handle(MessageRequest jsCall, JsBridge.Callback responder) throws Exception {
                int step = evenCounter + 21;
                oddCounter = step % 128;
                // The call carries an image as Base64 text; Base64.decode throws
                // IllegalArgumentException on malformed input, and handle then ends without a
                // response.
                byte[] cardArtBytes = Base64.decode(jsCall.getString(decodeString(null, null, 127, "").intern()), Base64.DEFAULT);
                Bitmap cardArt = BitmapFactory.decodeByteArray(cardArtBytes, 0, cardArtBytes.length);
                // decodeByteArray returns null when the bytes are not a decodable image; in that
                // case the cached card art is deleted rather than replaced, and success is
                // reported in both cases.
                if (cardArt != null) {
                    CardArtCache.saveCardArt(WebBridge.this.getActivity(), cardArt);
                    int next = evenCounter + 33;
                    oddCounter = next % 128;
                } else {
                    CardArtCache.deleteCardArt(WebBridge.this.getActivity());
                }
                responder.onSuccess(null);
            }

            // Decodes an obfuscated string constant through the lookup table.
            private static String decodeString(String chars, int[] codes, int offset, String bytes) throws UnsupportedEncodingException {
                Object byteSource = bytes;
                Object charSource = chars;
                int step = oddCounter + 81;
                evenCounter = step % 128;
                int index = 0;
                if (step % 2 != 0) {
                    int trap = 96 / 0;
                    if (bytes != null) {
                        byteSource = bytes.getBytes("");
                    }
                } else if (bytes != null) {
                    byteSource = bytes.getBytes("");
                }
                byte[] byteData = (byte[]) byteSource;
                if (chars != null) {
                    int charStep = oddCounter + 101;
                    evenCounter = charStep % 128;
                    if (charStep % 2 != 0) {
                        charSource = chars.toCharArray();
                        int length = ((Object[]) null).length;
                    } else {
                        charSource = chars.toCharArray();
                    }
                }
                char[] charData = (char[]) charSource;
                char[] alphabet = table;
                int shift = charShift;
                // Input is chosen by the flags in order: bytes, then chars, then codes; only the
                // first enabled branch runs.
                if (decodeFromBytes) {
                    int length = byteData.length;
                    char[] result = new char[length];
                    for (; index < length; index++) {
                        // Reads in reverse: with three bytes, result[0] comes from byteData[2];
                        // each byte plus offset indexes the table, and shift is subtracted from
                        // the entry.
                        result[index] = (char) (alphabet[byteData[length - 1 - index] + offset] - shift);
                    }
                    return new String(result);
                }
                if (decodeFromChars) {
                    int charsStep = oddCounter + 43;
                    evenCounter = charsStep % 128;
                    int length = charData.length;
                    char[] result = new char[length];
                    int loopStep = oddCounter + 121;
                    evenCounter = loopStep % 128;
                    for (; index < length; index++) {
                        result[index] = (char) (alphabet[charData[length - 1 - index] - offset] - shift);
                    }
                    return new String(result);
                }
                int length = codes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (alphabet[codes[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }
        });
        MutableContextWrapper wrapper = new MutableContextWrapper(context);
        this.webView = new WebView(wrapper);
        // Exposes this object to page JavaScript under a decoded interface name.
        this.webView.addJavascriptInterface(this, decode(127, null, null, "").intern());
        WebSettings settings = this.webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // The whole user-agent string is replaced by the nonce from clientConfig, not appended to.
        this.webView.getSettings().setUserAgentString(clientConfig.getNonce());
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView webView, String url) {
                // onPageFinished fires for each finished page load, so the caller's callback may
                // be answered more than once.
                bridgeResponder.onSuccess(null);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Only main-frame failures are reported; errors for subresources such as images
                // are ignored.
                if (webResourceRequest.isForMainFrame()) {
                    bridgeResponder.onFailure(webResourceError.getDescription().toString());
                }
            }

            @Override
            public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // On M and later the request-based overload above reports errors, so this one
                // reports only on older releases.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    bridgeResponder.onFailure(description);
                }
            }

            @Override
            public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default handling cancels the request, so a certificate error stops the load.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        // The region picks the method: on a match, getPayload() is posted as the body to the
        // getClientId() URL; otherwise a GET is made with getHeaders() as extra headers.
        if (clientConfig.getRegion().equals(decode(127, null, null, "").intern())) {
            this.webView.postUrl(clientConfig.getClientId(), clientConfig.getPayload());
        } else {
            this.webView.loadUrl(clientConfig.getClientId(), clientConfig.getHeaders());
        }
        registerFilter(filter);
        // Removing before adding keeps readyCallback from being registered twice under the same
        // name.
        CheckoutEventBus.removeListener(getInstanceName(), this.readyCallback);
        CheckoutEventBus.addListener(getInstanceName(), this.readyCallback);
    }

    /**
     * Re-registers the current pendingCallback under getCallbackName(); the callback must be set
     * first, as the waiting-call handler does.
     */
    private void registerPendingCallback() {
        int step = evenCounter + 89;
        oddCounter = step % 128;
        if (step % 2 == 0) {
            CheckoutEventBus.removeListener(getCallbackName(), this.pendingCallback);
            CheckoutEventBus.addListener(getCallbackName(), this.pendingCallback);
            ((WebBridge) null).superHashCode();
        } else {
            CheckoutEventBus.removeListener(getCallbackName(), this.pendingCallback);
            CheckoutEventBus.addListener(getCallbackName(), this.pendingCallback);
        }
        int next = oddCounter + 41;
        evenCounter = next % 128;
    }

    @Override
    final void unregister() {
        int step = oddCounter + 115;
        evenCounter = step % 128;
        super.unregister();
        CheckoutEventBus.removeListener(getInstanceName(), this.readyCallback);
        CheckoutEventBus.removeListener(getCallbackName(), this.pendingCallback);
        this.nativeBridge.release();
        destroyWebView();
        int next = evenCounter + 53;
        oddCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    @Override
    protected final String getBridgeName() {
        int step = oddCounter + 43;
        evenCounter = step % 128;
        String url;
        if (step % 2 == 0) {
            url = this.pageUrl;
        } else {
            url = this.pageUrl;
            ((WebBridge) null).superHashCode();
        }
        int next = evenCounter + 15;
        oddCounter = next % 128;
        if (next % 2 != 0) {
            return url;
        }
        int trap = 51 / 0;
        return url;
    }

    @Override
    protected final WebView getWebView() {
        int step = evenCounter + 3;
        oddCounter = step % 128;
        WebView view = this.webView;
        int next = evenCounter + 71;
        oddCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 94 / 0;
        }
        return view;
    }

    @Override
    public final Context getContext() {
        int step = oddCounter + 85;
        evenCounter = step % 128;
        Context current = this.context;
        int next = evenCounter + 59;
        oddCounter = next % 128;
        return current;
    }

    @Override
    protected final Map<String, JsBridge.Handler> getHandlerMap() {
        int step = evenCounter + 73;
        oddCounter = step % 128;
        Map<String, JsBridge.Handler> map;
        if (step % 2 != 0) {
            map = this.handlers;
        } else {
            map = this.handlers;
            int trap = 1 / 0;
        }
        return map;
    }

    /**
     * The bus name for readyCallback is a decoded prefix plus getSessionId(), so each session
     * listens on its own name.
     */
    final String getInstanceName() {
        String name = decode(127, null, null, "").intern() + getSessionId();
        int step = oddCounter + 19;
        evenCounter = step % 128;
        if (step % 2 == 0) {
            return name;
        }
        int trap = 76 / 0;
        return name;
    }

    final String getCallbackName() {
        // Built the same way for pendingCallback, from its own decoded prefix and getSessionId().
        String name = decode(127, null, null, "").intern() + getSessionId();
        int step = oddCounter + 13;
        evenCounter = step % 128;
        if (step % 2 == 0) {
            return name;
        }
        ((WebBridge) null).superHashCode();
        return name;
    }

    // Decodes an obfuscated string constant through the lookup table.
    private static String decode(int offset, int[] codes, String chars, String bytes) {
        // Any failure, including the checked UnsupportedEncodingException from getBytes, is
        // rethrown unchanged through sneakyThrow, so no throws clause is needed.
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            if (bytes != null) {
                int step = evenCounter + 111;
                oddCounter = step % 128;
                byteSource = bytes.getBytes("");
            }
            byte[] byteData = (byte[]) byteSource;
            if (chars != null) {
                int step = evenCounter + 97;
                oddCounter = step % 128;
                charSource = chars.toCharArray();
            }
            char[] charData = (char[]) charSource;
            char[] alphabet = table;
            int shift = charShift;
            int index = 0;
            if (decodeFromBytes) {
                int step = oddCounter + 101;
                evenCounter = step % 128;
                int length = byteData.length;
                char[] result = new char[length];
                for (; index < length; index++) {
                    int loopStep = oddCounter + 3;
                    evenCounter = loopStep % 128;
                    // Same reverse walk as the handler's decodeString: the last byte fills
                    // result[0], then each byte plus offset picks a table entry, and shift is
                    // subtracted from it.
                    result[index] = (char) (alphabet[byteData[length - 1 - index] + offset] - shift);
                }
                String decoded = new String(result);
                int endStep = oddCounter + 19;
                evenCounter = endStep % 128;
                if (endStep % 2 != 0) {
                    ((WebBridge) null).superHashCode();
                    return decoded;
                }
                return decoded;
            }
            if (decodeFromChars) {
                int length = charData.length;
                char[] result = new char[length];
                int position = 0;
                while (position < length) {
                    int step = evenCounter + 21;
                    oddCounter = step % 128;
                    if (step % 2 == 0) {
                        result[position] = (char) (alphabet[charData[length * 0 | position] % offset] | shift);
                        position += 53;
                        continue;
                    }
                    result[position] = (char) (alphabet[charData[length - 1 - position] - offset] - shift);
                    position++;
                }
                return new String(result);
            }
            // With both flags off, codes is read in reverse, and offset is subtracted before the
            // lookup; codes must then be non-null.
            int length = codes.length;
            char[] result = new char[length];
            for (; index < length; index++) {
                result[index] = (char) (alphabet[codes[length - 1 - index] - offset] - shift);
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
