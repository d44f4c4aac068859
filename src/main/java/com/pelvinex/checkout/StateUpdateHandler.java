package com.pelvinex.checkout;

import com.strings.cipher.SeedCipher;

import java.io.Serializable;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class StateUpdateHandler implements JsBridge.Handler {
    private static int evenCounter;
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
        JSONObject optionalJsonObject = jsCall.getOptionalJsonObject(decode("").intern());
        String string = jsonObject.getString(decode("").intern());
        Object obj = jsonObject.opt(decode("").intern());
        Serializable value;
        if (obj instanceof JSONObject) {
            value = new NativeBridge.JsonObjectValue((JSONObject) obj);
        } else if (obj instanceof JSONArray) {
            value = new NativeBridge.JsonArrayValue((JSONArray) obj);
            int next = oddCounter + 27;
            evenCounter = next % 128;
        } else if (obj != null && obj != JSONObject.NULL) {
            int next = evenCounter + 63;
            oddCounter = next % 128;
            if (next % 2 == 0) {
                value = (Serializable) obj;
                int length = ((Object[]) null).length;
            } else {
                value = (Serializable) obj;
            }
        } else {
            value = null;
        }
        String optString = jsonObject.optString(decode("").intern());
        EnumSet<LoadFlag> noneOf = EnumSet.noneOf(LoadFlag.class);
        if (optionalJsonObject == null) {
            this.bridge.nativeBridge.sendResult(string, value, noneOf, optString);
            bridgeResponder.onSuccess(null);
            return;
        }
        if (optionalJsonObject.has(decode("").intern())) {
            noneOf.add(LoadFlag.PRIMARY);
        }
        if (optionalJsonObject.has(decode("").intern())) {
            int next = evenCounter + 87;
            oddCounter = next % 128;
            if (next % 2 == 0) {
                noneOf.add(LoadFlag.SECONDARY);
                int length = ((Object[]) null).length;
            } else {
                noneOf.add(LoadFlag.SECONDARY);
            }
        }
        this.bridge.nativeBridge.sendResult(string, value, noneOf, optString);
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
