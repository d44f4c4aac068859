package com.pelvinex.checkout;

import com.shared.cipher.CharPairCipher;

import org.json.JSONObject;

final class CheckoutWebController$3 implements JsBridge.Handler {
    // Flow counters; several branches that depend on them throw.
    private static int flowState;
    private static int flowSeed = 1;
    private static char key1 = '\u4615';
    private static char key0 = '\u8640';
    private static char key2 = '\ua613';
    private static char key3 = '\u2fdb';
    private CheckoutWebController controller;

    CheckoutWebController$3(CheckoutWebController controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(final MessageRequest message, final JsBridge.Callback callback) throws Exception {
        this.controller.sessionId = message.getParam(decode("").intern());

        JSONObject payload = new JSONObject();

        JSONObject paymentPayload = this.controller.getSession().getPaymentConfig().toJSON();

        String content = decode("").intern();
        String payloadFromCampaignData = VisaCheckoutSdk.getsCampaignData();
        paymentPayload.put(content, payloadFromCampaignData);

        payload.put(decode("").intern(), paymentPayload);

        payload.put(decode("").intern(), this.controller.getSession().getCheckoutConfig().toJSON());

        callback.onSuccess(payload);
        int step = flowSeed + 7;
        flowState = step % 128;
        if (step % 2 == 0) {
            return;
        }
        ((CheckoutWebController$3) null).super$hashCode();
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
