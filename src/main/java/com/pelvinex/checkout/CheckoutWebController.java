/*
 * Connects a checkout WebView to its hosting session. The constructor registers JavaScript bridge
 * handlers for session configuration, for a payment summary that goes to the session's result
 * handler, and for every config request in the checkout and payment configs. It then sets the user
 * agent. The context, activity and session accessors all go through the held CheckoutContext. The
 * static counters are updated on most calls and pick between branches.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.shared.cipher.CharPairCipher;

import java.util.Map;

import org.json.JSONObject;

class CheckoutWebController extends WebViewController {
    // Flow counters; several branches that depend on them throw.
    private static int flowState;
    private static long stringKey = -6652867446249960157L;
    private static int flowSeed = 1;
    /**
     * Set once in the constructor, then read by the handlers and accessors.
     */
    private CheckoutContext session;

    /**
     * Lets the anonymous handler below reach the session of its enclosing controller.
     */
    static CheckoutContext sessionOf(CheckoutWebController controller) {
        int step = flowSeed + 69;
        flowState = step % 128;
        CheckoutContext current;
        if (step % 2 != 0) {
            current = controller.session;
            int trap = 12 / 0;
        } else {
            current = controller.session;
        }
        int nextStep = flowSeed + 97;
        flowState = nextStep % 128;
        if (nextStep % 2 == 0) {
            return current;
        }
        int trap = 11 / 0;
        return current;
    }

    CheckoutWebController(WebView webView, CheckoutContext session) {
        super(webView);
        this.session = session;
        // The map belongs to the base controller, and a put with an existing key replaces the
        // earlier handler.
        Map<String, JsBridge.Handler> handlers = this.getHandlerMap();

        handlers.put(decode("").intern(), new SessionConfigHandler(this));
        final CheckoutWebController controller = this;
        handlers.put(decode("").intern(), new JsBridge.Handler() {
            @Override
            public final void handle(MessageRequest message, JsBridge.Callback callback) throws Exception {
                // The payload is cast to JSONObject, so any other payload type throws out of the
                // handler.
                JSONObject paymentJson = (JSONObject) message.getPayload();
                VisaPaymentSummary paymentSummary = new VisaPaymentSummary(paymentJson);
                // The page is acknowledged with null before the summary reaches the result
                // handler, so the acknowledgement is sent even if that handler throws.
                callback.onSuccess(null);
                CheckoutWebController.sessionOf(controller).getResultHandler().onResult(paymentSummary);
            }
        });
        // Each checkout config request is registered under a prefix plus its map key. A null map
        // registers nothing.
        Map<String, VisaConfigRequest> checkoutConfigMap = this.session.getCheckoutConfig().getConfigRequestMap();
        if (checkoutConfigMap != null) {
            for (Map.Entry<String, VisaConfigRequest> configEntry : checkoutConfigMap.entrySet()) {
                // The instanceof test also skips null values.
                if (configEntry.getValue() instanceof VisaConfigRequest) {
                    String configKey = decode("").intern() + configEntry.getKey();
                    final VisaConfigRequest configRequest = configEntry.getValue();
                    handlers.put(configKey, new JsBridge.Handler() {
                        @Override
                        public final void handle(MessageRequest message, final JsBridge.Callback callback) throws Exception {
                            // Whatever response the request produces, whenever it arrives, goes
                            // back to the page callback unchanged.
                            configRequest.handleConfigRequest(message.getPayload(), new VisaConfigResponse() {
                                @Override
                                public final void sendResponse(Object response) {
                                    callback.onSuccess(response);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Same registration for the payment config requests, done after the checkout ones.
        Map<String, VisaConfigRequest> paymentConfigMap = this.session.getPaymentConfig().getConfigRequestMap();
        if (paymentConfigMap != null) {
            for (Map.Entry<String, VisaConfigRequest> paymentEntry : paymentConfigMap.entrySet()) {
                if (paymentEntry.getValue() instanceof VisaConfigRequest) {
                    String paymentKey = decode("").intern() + paymentEntry.getKey();
                    final VisaConfigRequest paymentRequest = paymentEntry.getValue();
                    handlers.put(paymentKey, new JsBridge.Handler() {
                        @Override
                        public final void handle(MessageRequest message, final JsBridge.Callback callback) throws Exception {
                            paymentRequest.handleConfigRequest(message.getPayload(), new VisaConfigResponse() {
                                @Override
                                public final void sendResponse(Object response) {
                                    callback.onSuccess(response);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Here the user agent is built with the flag false, while PlainWebViewController passes
        // true.
        webView.getSettings().setUserAgentString(CheckoutUtils.buildUserAgent(webView, false));
    }

    @Override
    protected final String getUserAgent() {
        int step = flowSeed + 93;
        flowState = step % 128;
        int parity = step % 2;
        // Rebuilds on each call the same string the constructor set.
        String userAgent = CheckoutUtils.buildUserAgent(this.getWebView(), false);
        int nextStep = flowSeed + 121;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return userAgent;
    }

    @Override
    public final Activity getActivity() {
        int step = flowSeed + 121;
        flowState = step % 128;
        Activity activity;
        if (step % 2 == 0) {
            // The activity comes from the session, not from the WebView.
            activity = this.session.getHostActivity();
        } else {
            activity = this.session.getHostActivity();
            ((CheckoutWebController) null).super$hashCode();
        }
        return activity;
    }

    /**
     * SessionConfigHandler uses this to read both configs.
     */
    protected final CheckoutContext getSession() {
        int step = flowSeed + 45;
        flowState = step % 128;
        CheckoutContext current;
        if (step % 2 == 0) {
            current = this.session;
        } else {
            current = this.session;
            ((CheckoutWebController) null).super$hashCode();
        }
        int nextStep = flowState + 23;
        flowSeed = nextStep % 128;
        if (nextStep % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return current;
    }

    @Override
    final void prepareLoad() {
        int step = flowSeed + 17;
        flowState = step % 128;
        int parity = step % 2;
        // Runs the base preparation and then finishLoad within the same call.
        super.prepareLoad();
        this.finishLoad();
        int nextStep = flowSeed + 75;
        flowState = nextStep % 128;
        if (nextStep % 2 == 0) {
            return;
        }
        ((CheckoutWebController) null).super$hashCode();
    }

    @Override
    protected final Context getContext() {
        int step = flowState + 49;
        flowSeed = step % 128;
        int parity = step % 2;
        // Returns the host activity rather than the WebView's own context, unlike
        // PlainWebViewController.
        Activity activity = this.session.getHostActivity();
        int nextStep = flowSeed + 93;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return activity;
    }

    // Decodes an obfuscated string; its first char seeds the key.
    private static String decode(String encoded) {
        int step = flowState + 95;
        flowSeed = step % 128;
        int parity = step % 2;
        int index = 1;
        char[] chars = null;
        if (parity != 0) {
            if (encoded != null) {
                chars = encoded.toCharArray();
            }
        } else {
            int length = ((Object[]) null).length;
            if (encoded != null) {
                chars = encoded.toCharArray();
            }
        }
        // The first char is a per-string seed. Each later char at position i is XORed with i times
        // the seed and with stringKey, so the output is one char shorter than the input.
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        int loopStep = flowSeed + 113;
        flowState = loopStep % 128;
        int loopParity = loopStep % 2;
        for (; index < chars.length; index++) {
            decoded[index - 1] = (char) (int) (chars[index] ^ index * seed ^ stringKey);
        }
        return new String(decoded);
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    /**
     * Answers the page's session request: it stores the session id the page sends and replies with
     * the payment and checkout configs as one JSON object.
     */
    static final class SessionConfigHandler implements JsBridge.Handler {
        // Flow counters; several branches that depend on them throw.
        private static int flowState;
        private static int flowSeed = 1;
        /**
         * The four key parts are passed together to CharPairCipher.decrypt for every pair.
         */
        private static char key1 = '\u4615';
        private static char key0 = '\u8640';
        private static char key2 = '\ua613';
        private static char key3 = '\u2fdb';
        /**
         * The controller whose sessionId is written and whose session supplies both configs.
         */
        private CheckoutWebController controller;

        SessionConfigHandler(CheckoutWebController controller) {
            this.controller = controller;
        }

        @Override
        public final void handle(final MessageRequest message, final JsBridge.Callback callback) throws Exception {
            // The session id comes from a request parameter and is stored before the reply is
            // built.
            this.controller.sessionId = message.getParam(decode("").intern());

            JSONObject payload = new JSONObject();

            // Campaign data is added to the payment config JSON under one more key before that
            // JSON is nested in the reply.
            JSONObject paymentPayload = this.controller.getSession().getPaymentConfig().toJSON();

            String content = decode("").intern();
            String payloadFromCampaignData = VisaCheckoutSdk.getsCampaignData();
            paymentPayload.put(content, payloadFromCampaignData);

            payload.put(decode("").intern(), paymentPayload);

            payload.put(decode("").intern(), this.controller.getSession().getCheckoutConfig().toJSON());

            // The single reply carries the payment JSON, with its campaign data, under one key and
            // the checkout JSON under another.
            callback.onSuccess(payload);
            int step = flowSeed + 7;
            flowState = step % 128;
            if (step % 2 == 0) {
                return;
            }
            ((SessionConfigHandler) null).super$hashCode();
        }

        // Decodes an obfuscated string two chars at a time; the first decoded char is the length.
        private static String decode(String encoded) {
            int step = flowState + 27;
            flowSeed = step % 128;
            int parity = step % 2;
            char[] chars = null;
            if (encoded != null) {
                int convertStep = flowState + 93;
                flowSeed = convertStep % 128;
                int convertParity = convertStep % 2;
                chars = encoded.toCharArray();
            }
            // The input is decrypted through CharPairCipher one pair of neighbouring chars at a
            // time.
            char[] decoded = new char[chars.length];
            char[] pair = new char[2];
            int index = 0;
            while (index < chars.length) {
                int loopStep = flowState + 71;
                flowSeed = loopStep % 128;
                if (loopStep % 2 != 0) {
                    pair[0] = chars[index];
                    int next = index + 1;
                    pair[1] = chars[next];
                    CharPairCipher.decrypt(pair, key0, key1, key2, key3);
                    decoded[index] = pair[0];
                    decoded[next] = pair[1];
                    index += 2;
                    continue;
                }
                pair[1] = chars[index];
                pair[0] = chars[index * 0];
                CharPairCipher.decrypt(pair, key0, key1, key2, key3);
                decoded[index] = pair[1];
                decoded[index ^ 1] = pair[1];
                index += 112;
            }
            // The first decoded char is the result length. If it decodes to 5, the result is
            // decoded chars 1 through 5, so the input needs at least length plus one chars.
            char length = decoded[0];
            String result = new String(decoded, 1, length);
            int endStep = flowSeed + 77;
            flowState = endStep % 128;
            if (endStep % 2 != 0) {
                int trap = ((Object[]) null).length;
                return result;
            }
            return result;
        }

        private int super$hashCode() {
            return super.hashCode();
        }
    }
}
