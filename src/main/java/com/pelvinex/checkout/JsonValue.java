/*
 * Wraps either a string or an arbitrary object and renders it, together with a caller-given
 * status, as a JSON object string. The two factories return anonymous subclasses: the string one
 * answers asString with its captured string and leaves value null, while the object one stores the
 * object in value and answers asString with null. toJson then puts a fixed pair, the status,
 * asString() and value under keys built by decodeLiteral from the shared character table.
 * Whichever of the last two is null gets no key in the output, because org.json's put removes a
 * key when given null.
 */
package com.pelvinex.checkout;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonValue {
    /**
     * Stays null for instances made by stringValue; only ofObject sets it, after the anonymous
     * instance has been built.
     */
    private Object value;
    private static int sequenceA = 1;
    private static boolean flagA = true;
    private static int boolPairMask = 0x73;
    private static int stepIndex = 0;
    private static boolean flagB = true;
    private static char[] charTable = {};

    /**
     * Creates a {@code JsonValue} with a string value.
     *
     * @param value the value.
     * @return the {@code JsonValue}.
     */
    public static JsonValue stringValue(final String value) {
        JsonValue jsonValue = new JsonValue() {
            @Override
            public final String asString() {
                // The string is captured from the factory's final parameter, so each instance
                // keeps the value it was created with.
                return value;
            }
        };
        sequenceA = (stepIndex + 117) % 128;
        return jsonValue;
    }

    /**
     * Creates a {@code JsonValue} with a object value.
     *
     * @param value the value
     * @return the {@code JsonValue}
     */
    public static JsonValue ofObject(Object value) {
        JsonValue jsonValue = new JsonValue() {
            @Override
            public final String asString() {
                return null;
            }
        };
        jsonValue.value = value;
        stepIndex = (sequenceA + 65) % 128;
        if (stepIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return jsonValue;
    }

    /**
     * Represents the string value.
     *
     * @return the string value.
     */
    public abstract String asString();

    /**
     * Represents the content as a JSON string.
     *
     * @param status the status.
     * @return the string value.
     */
    public final String toJson(String status) {
        JSONObject json = new JSONObject();
        // A JSONException skips the remaining puts, but entries already added still appear in the
        // returned string.
        try {
            json.put(decodeLiteral(null, null, 127, "").intern(),
                    decodeLiteral(null, null, 127, "").intern());
            json.put(decodeLiteral(null, null, 127, "").intern(), status);
            json.put(decodeLiteral(null, null, 127, "").intern(), asString());
            json.put(decodeLiteral(null, null, 127, "").intern(), value);
        } catch (JSONException ex) {
            // fall through
        }
        String jsonString = json.toString();
        stepIndex = (sequenceA + 9) % 128;
        if (stepIndex % 2 != 0) {
            int zero = 53 / 0;
        }
        return jsonString;
    }

    /**
     * Builds a string by mapping each input code through charTable, with the index shifted by
     * offset and boolPairMask subtracted from the result, and emits the characters in reverse
     * input order. flagB selects bytesText as the source; otherwise flagA selects text; otherwise
     * the codes array is used.
     */
    private static String decodeLiteral(String text, int[] codes, int offset, String bytesText) {
        try {
            byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
            char[] chars = null;
            if (text != null) {
                stepIndex = (sequenceA + 39) % 128;
                chars = text.toCharArray();
            }
            char[] table = charTable;
            int mask = boolPairMask;
            int index = 0;
            if (flagB) {
                sequenceA = (stepIndex + 93) % 128;
                int length = bytes.length;
                char[] result = new char[length];
                sequenceA = (stepIndex + 121) % 128;
                for (; index < length; index++) {
                    // Reads the bytes from the end, so with three bytes result[0], result[1] and
                    // result[2] come from bytes[2], bytes[1] and bytes[0].
                    result[index] = (char) (table[bytes[length - 1 - index] + offset] - mask);
                }
                return new String(result);
            }
            if (flagA) {
                sequenceA = (stepIndex + 117) % 128;
                int length = chars.length;
                char[] result = new char[length];
                while (index < length) {
                    stepIndex = (sequenceA + 35) % 128;
                    if (stepIndex % 2 != 0) {
                        result[index] = (char) (table[chars[length % 1 * index] - offset] | mask);
                        index += 5;
                        continue;
                    }
                    result[index] = (char) (table[chars[length - 1 - index] - offset] - mask);
                    index++;
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            int position = 0;
            while (position < length) {
                result[position] = (char) (table[codes[length - 1 - position] - offset] - mask);
                position++;
                stepIndex = (sequenceA + 69) % 128;
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
