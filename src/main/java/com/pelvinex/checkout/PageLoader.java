package com.pelvinex.checkout;

import com.strings.cipher.GridCipher;

final class PageLoader implements JsBridge.Handler {
    private static char gridKey = '\u0002';
    private static int evenCounter;
    private static int oddCounter = 1;
    private static char[] table = {};
    private WebBridge bridge;

    PageLoader(WebBridge webBridge) {
        this.bridge = webBridge;
    }

    @Override
    public final void handle(MessageRequest jsCall, JsBridge.Callback bridgeResponder) throws Exception {
        String name = jsCall.getString(decode("", (byte) 93, 4).intern());
        this.bridge.nativeBridge.invoke(name, new PageResultListener(bridgeResponder));
        int step = evenCounter + 95;
        oddCounter = step % 128;
        if (step % 2 == 0) {
            ((PageLoader) null).superHashCode();
        }
    }

    // Decodes an obfuscated string constant pair by pair on a character grid.
    private static String decode(String text, byte shift, int length) {
        char[] chars = null;
        if (text != null) {
            chars = text.toCharArray();
            int step = oddCounter + 19;
            evenCounter = step % 128;
        }
        char[] alphabet = table;
        char key = gridKey;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = chars[i];
                int nextIndex = i + 1;
                char second = chars[nextIndex];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[nextIndex] = (char) (second - shift);
                } else {
                    int firstColumn = GridCipher.column(first, key);
                    int firstRow = GridCipher.row(first, key);
                    int secondColumn = GridCipher.column(second, key);
                    int secondRow = GridCipher.row(second, key);
                    if (firstRow == secondRow) {
                        int firstShifted = GridCipher.next(firstColumn, key);
                        int secondShifted = GridCipher.next(secondColumn, key);
                        int firstCell = GridCipher.cell(firstShifted, firstRow, key);
                        int secondCell = GridCipher.cell(secondShifted, secondRow, key);
                        result[i] = alphabet[firstCell];
                        result[nextIndex] = alphabet[secondCell];
                    } else if (firstColumn == secondColumn) {
                        int firstShifted = GridCipher.next(firstRow, key);
                        int secondShifted = GridCipher.next(secondRow, key);
                        int firstCell = GridCipher.cell(firstColumn, firstShifted, key);
                        int secondCell = GridCipher.cell(secondColumn, secondShifted, key);
                        result[i] = alphabet[firstCell];
                        result[nextIndex] = alphabet[secondCell];
                    } else {
                        int firstCell = GridCipher.cell(firstColumn, secondRow, key);
                        int secondCell = GridCipher.cell(secondColumn, firstRow, key);
                        result[i] = alphabet[firstCell];
                        result[nextIndex] = alphabet[secondCell];
                        int step = oddCounter + 43;
                        evenCounter = step % 128;
                    }
                }
            }
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
