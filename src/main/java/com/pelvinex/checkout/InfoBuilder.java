/*
 * Builds one text summary from a client id, an optional environment value and whether two packages
 * are installed, joining each part onto the client id with label strings produced by decode. Every
 * label comes from decode, which rebuilds text from its numeric arguments and the static byte
 * table. Both methods rewrite the static counters as side effects, and some branches inside decode
 * depend on their parity.
 */
package com.pelvinex.checkout;

import android.content.Context;

final class InfoBuilder {

    /**
     * branchCounter and branchToggle are shared by both methods. Each update sets one to the other
     * plus a constant, mod 128, so both stay in 0..127.
     */
    private static int branchCounter;
    private static int indexOffset = -691212506;
    /**
     * Every call in buildInfo passes lengthBase -95, and -95 + 94 gives -1, the value that makes
     * decode read the length from the table.
     */
    private static int lengthOffset = 94;
    private static int charOffset = -331768246;
    private static int branchToggle = 1;
    private static byte[] data = {};

    /**
     * The result is clientId, then the environment part, then two labelled booleans. A null
     * environment becomes a fixed value in lower case, a matching value keeps its own case, and
     * any other value is lowercased.
     */
    static String buildInfo(Context context, String clientId, String environment) {
        String s = clientId + decode((short) 0, -95, 691212506, 331768293, (byte) 121).intern();

        if (environment == null) {
            s += (decode((short) 0, -95, 691212551, 331768309, (byte) 33).intern()
                    + decode((short) 0, -95, 691212558, 331768329, (byte) -95).intern().toLowerCase());
        } else {
            int step = branchCounter + 67;
            branchToggle = step % 128;
            // The match ignores case, but the matching value is appended exactly as it was passed
            // in.
            if (environment.toString().
                    equalsIgnoreCase(decode((short) 0, -95, 691212536, 331768355, (byte) 48).intern())) {
                s += (decode((short) 0, -95, 691212550, 331768309, (byte) -40).intern() + environment);
                step = branchCounter + 71;
                branchToggle = step % 128;
            }
            else {
                s += (decode((short) 0, -95, 691212551, 331768309, (byte) 33).intern()
                        + environment.toLowerCase());
            }
        }

        // Both checks use the given context, and their results are appended as "true" or "false"
        // by String.valueOf.
        boolean firstPackageInstalled = CheckoutUtils.isPackageInstalled(context, decode((short) 0, -95,
                691212566, 331768345, (byte) -2).intern());
        boolean secondPackageInstalled = CheckoutUtils.isPackageInstalled(context, decode((short) 0, -95,
                691212602, 331768345, (byte) 18).intern());

        s += decode((short) 0, -95, 691212626, 331768284, (byte) -55).intern()
                + String.valueOf(firstPackageInstalled);

        s += decode((short) 0, -95, 691212648, 331768284, (byte) -14).intern()
                + String.valueOf(secondPackageInstalled);

        return s;
    }

    /**
     * Decodes an obfuscated string constant from the byte table.
     */
    private static String decode(short shift, int lengthBase, int index, int firstChar, byte mask) {
        StringBuilder sb = new StringBuilder();
        // The length starts as lengthBase + lengthOffset. Only -1 switches to reading the real
        // length from the table, and that value is cast to byte, so lengths fall in -128..127.
        int length = lengthBase + lengthOffset;
        int lengthFromTable;
        if (length == -1) {
            int step = branchToggle + 75;
            branchCounter = step % 128;
            lengthFromTable = 1;
        } else {
            lengthFromTable = 0;
        }

        if (lengthFromTable == 1) {
            int step = branchToggle + 49;
            branchCounter = step % 128;
            if (data == null) {
                throw new NullPointerException();
            }
            step = branchToggle + 105;
            branchCounter = step % 128;
            length = (byte) (step % 2 != 0 ? data[index >> indexOffset] * lengthOffset
                    : data[indexOffset + index] + lengthOffset);
        }

        // A length of zero or below yields an empty string. Otherwise the first char comes
        // straight from firstChar + charOffset and the rest come from the table.
        if (length > 0) {
            int step = branchToggle + 67;
            branchCounter = step % 128;
            int position;
            if (step % 2 != 0) {
                position = (index - length | 2) >> indexOffset;
            } else {
                position = index + length - 2 + indexOffset;
            }
            // The start position moves by one when the length was read from the table.
            position += lengthFromTable;
            char c = (char) (firstChar + charOffset);
            sb.append(c);
            step = branchToggle + 61;
            branchCounter = step % 128;
            for (int i = 1; i < length; i++) {
                step = branchCounter + 121;
                branchToggle = step % 128;
                if (step % 2 == 0) {
                    throw new ArithmeticException("/ by zero");
                }
                if (data == null) {
                    throw new NullPointerException();
                }
                step = branchToggle + 11;
                branchCounter = step % 128;
                // Each further char is the previous char plus the table byte at position, adjusted
                // by shift and XORed with mask. Position moves back one slot per char, so the
                // deltas are read in reverse order.
                c += (byte) (data[position] + shift) ^ mask;
                position--;
                sb.append(c);
            }
        }

        return sb.toString();
    }

}
