/*
 * Opens the manual checkout page. The constructor creates a ManualWebView on the host activity,
 * registers a ready handler, builds the page URL from the payment environment and a path, and
 * loads it. When the page calls that handler, a ready callback is attached to the page. When the
 * callback fires, the session's onReady receives a launcher that answers the page's original call.
 * The reply to the page therefore waits until the session launches.
 */
package com.pelvinex.checkout;

import com.shared.cipher.CheckoutDecoder;

import java.util.Map;

final class ManualCheckoutPage extends CheckoutWebController {
    // Flow counters used by the decoder.
    private static int flowState;
    private static int flowSeed = 1;
    private static int[] keyTable = {};

    ManualCheckoutPage(CheckoutContext context, ManualCheckoutSession session) {
        super(new ManualWebView(context.getHostActivity()), context);
        JsBridge.Handler handler = new ReadyHandler(this, session);
        Map<String, JsBridge.Handler> handlerMap = this.getHandlerMap();
        String handlerKey = decodeString(new int[]{}, 16).intern();
        handlerMap.put(handlerKey, handler);

        String pagePath = decodeString(new int[]{}, 14).intern();
        // The context passed here is the host activity, as CheckoutWebController supplies it.
        String buildUrl = InfoBuilder.buildInfo(this.getContext(), context.getPaymentConfig().getEnvironment(), pagePath);
        this.getWebView().loadUrl(buildUrl);
    }

    // Decodes an obfuscated string packed two chars per int.
    private static String decodeString(int[] values, int stringLength) {
        char[] block = new char[4];
        // Each int holds two chars, high 16 bits first. Ints are taken two at a time, giving four
        // chars per CheckoutDecoder call, so values needs an even length. For example, 8 ints give
        // 16 chars, and a stringLength of 14 keeps the first 14.
        char[] decodedChars = new char[values.length << 1];
        // Each call gets its own copy of keyTable.
        int[] key = keyTable.clone();
        int step = flowState + 65;
        flowSeed = step % 128;
        int parity = step % 2;
        int index = 0;
        while (index < values.length) {
            block[0] = (char) (values[index] >> 16);
            block[1] = (char) values[index];
            int next = index + 1;
            block[2] = (char) (values[next] >> 16);
            block[3] = (char) values[next];
            CheckoutDecoder.decrypt(block, key, false);
            int offset = index << 1;
            decodedChars[offset] = block[0];
            decodedChars[offset + 1] = block[1];
            decodedChars[offset + 2] = block[2];
            decodedChars[offset + 3] = block[3];
            index += 2;
            int loopStep = flowState + 23;
            flowSeed = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return new String(decodedChars, 0, stringLength);
    }

    /**
     * Page handler whose reply is held back until the session launches, through the chain built
     * below.
     */
    static final class ReadyHandler implements JsBridge.Handler {
        private ManualCheckoutPage page;
        final ManualCheckoutSession session;

        ReadyHandler(ManualCheckoutPage page, ManualCheckoutSession session) {
            this.page = page;
            this.session = session;
        }

        @Override
        public final void handle(MessageRequest message, final JsBridge.Callback callback) throws Exception {
            ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler = new ManualCheckoutSession.ManualCheckoutLaunchHandler() {
                @Override
                public final void launch() {
                    // The page's pending call is answered only here, when the session launches.
                    callback.onSuccess(null);
                }
            };

            ReadyCallback readyCallback = new SessionReadyCallback(this, launchHandler);
            // Each call from the page installs a new callback that carries its own launcher.
            this.page.setReadyCallback(readyCallback);
        }
    }

    /**
     * Passes the page's ready signal to the session together with the launcher that completes the
     * page's call.
     */
    static final class SessionReadyCallback implements ReadyCallback {
        private ReadyHandler parent;
        private ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler;

        SessionReadyCallback(ReadyHandler parent, ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler) {
            this.parent = parent;
            this.launchHandler = launchHandler;
        }

        @Override
        public final void ready() {
            this.parent.session.onReady(this.launchHandler);
        }
    }
}
