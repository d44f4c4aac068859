/*
 * Takes a JavaScript call that sets a named value and passes that value to the native bridge.
 * handle reads a required JSON object and an optional options object from the call. From the first
 * it pulls a name, a raw value and an extra string, and it turns keys in the options into LoadFlag
 * entries. The value goes to WebBridge's nativeBridge through sendResult, and then the JavaScript
 * side gets onSuccess(null). Every key is produced by the seeded decode.
 */
package com.pelvinex.checkout;

import com.strings.cipher.SeedCipher;

import java.io.Serializable;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class StateUpdateHandler implements JsBridge.Handler {
    private static int evenCounter;
    /**
     * Seed for SeedCipher.apply and for the per-character mask in decode.
     */
    private static long seed = 18498217176392869L;
    private static int oddCounter = 1;
    private WebBridge bridge;

    StateUpdateHandler(WebBridge webBridge) {
        this.bridge = webBridge;
    }

    // Decodes an obfuscated string constant with a seeded XOR stream.
    private static String decode(String text) {
        int step = evenCounter + 35;
        oddCounter = step % 128;
        char[] chars = text != null ? text.toCharArray() : null;
        char[] decoded = SeedCipher.apply(seed, chars);
        int next = oddCounter + 37;
        evenCounter = next % 128;
        // The first four decoded chars form a key: char i is XORed with decoded[i % 4] and with (i
        // - 4) * seed, cut to 16 bits by the char cast, so for i = 5 that is decoded[1] and 1 *
        // seed. The four key chars are then dropped, so decoded needs at least four chars.
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * seed);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    @Override
    public final void handle(MessageRequest jsCall, JsBridge.Callback bridgeResponder) throws Exception {
        int step = evenCounter + 91;
        oddCounter = step % 128;
        JSONObject jsonObject = jsCall.getJsonObject(decode("").intern());
        JSONObject options = jsCall.getOptionalJsonObject(decode("").intern());
        String name = jsonObject.getString(decode("").intern());
        Object rawValue = jsonObject.opt(decode("").intern());
        Serializable value;
        // Only JSON objects and arrays are wrapped; a missing key or JSONObject.NULL becomes null.
        if (rawValue instanceof JSONObject) {
            value = new NativeBridge.JsonObjectValue((JSONObject) rawValue);
        } else if (rawValue instanceof JSONArray) {
            value = new NativeBridge.JsonArrayValue((JSONArray) rawValue);
            int next = oddCounter + 27;
            evenCounter = next % 128;
        } else if (rawValue != null && rawValue != JSONObject.NULL) {
            int next = evenCounter + 63;
            oddCounter = next % 128;
            if (next % 2 == 0) {
                value = (Serializable) rawValue;
                int length = ((Object[]) null).length;
            } else {
                value = (Serializable) rawValue;
            }
        } else {
            value = null;
        }
        String extra = jsonObject.optString(decode("").intern());
        EnumSet<LoadFlag> flags = EnumSet.noneOf(LoadFlag.class);
        if (options == null) {
            this.bridge.nativeBridge.sendResult(name, value, flags, extra);
            bridgeResponder.onSuccess(null);
            return;
        }
        // Flags come from whether a key is present; the option values are ignored.
        if (options.has(decode("").intern())) {
            flags.add(LoadFlag.PRIMARY);
        }
        if (options.has(decode("").intern())) {
            int next = evenCounter + 87;
            oddCounter = next % 128;
            if (next % 2 == 0) {
                flags.add(LoadFlag.SECONDARY);
                int length = ((Object[]) null).length;
            } else {
                flags.add(LoadFlag.SECONDARY);
            }
        }
        this.bridge.nativeBridge.sendResult(name, value, flags, extra);
        bridgeResponder.onSuccess(null);
        int last = oddCounter + 7;
        evenCounter = last % 128;
        if (last % 2 != 0) {
            ((StateUpdateHandler) null).superHashCode();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
