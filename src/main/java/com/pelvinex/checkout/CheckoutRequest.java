package com.pelvinex.checkout;

import com.cipher.grid.GridCipher;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

final class CheckoutRequest {
    private String clientId;
    private String region;
    private Map<String, String> headers;
    private byte[] payloadBytes;
    private String nonce;
    private static int sequenceA = 1;
    private static int sequenceB = 0;
    private static char separatorChar = '\u0002';
    private static char[] charTable = {};

    final String getClientId() {
        sequenceA = (sequenceB + 97) % 128;
        String str = this.clientId;
        sequenceB = (sequenceA + 65) % 128;
        return str;
    }

    final Map<String, String> getHeaders() {
        sequenceA = (sequenceB + 3) % 128;
        Map<String, String> map = this.headers;
        sequenceB = (sequenceA + 73) % 128;
        return map;
    }

    final byte[] getPayload() {
        sequenceA = (sequenceB + 55) % 128;
        byte[] bytes = this.payloadBytes;
        if (sequenceA % 2 == 0) {
            int zero = 35 / 0;
        }
        sequenceA = (sequenceB + 79) % 128;
        return bytes;
    }

    final String getRegion() {
        sequenceB = (sequenceA + 107) % 128;
        String str = this.region;
        sequenceA = (sequenceB + 7) % 128;
        return str;
    }

    final String getNonce() {
        sequenceB = (sequenceA + 115) % 128;
        String str = this.nonce;
        if (sequenceB % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        sequenceB = (sequenceA + 7) % 128;
        return str;
    }

    /**
     * Creates an instance of {@code CheckoutRequest}.
     *
     * @param clientId the client id.
     * @param region   the region, stored upper-cased.
     * @param headers  the request headers.
     * @param payload  a {@code String} containing the data to be sent as payload.
     * @param nonce    the nonce.
     */
    public CheckoutRequest(String clientId, String region, Map<String, String> headers, String
            payload, String nonce) {
        this.clientId = clientId;
        this.region = region != null ? region.toUpperCase(Locale.ROOT) : unscramble((byte) 89, "", 3).intern();
        this.headers = headers;
        this.payloadBytes = payload == null
                ? new byte[0]
                : payload.getBytes(StandardCharsets.UTF_8);
        this.nonce = nonce;
    }

    private static String unscramble(byte shift, String text, int length) {
        char[] chars = null;
        if (text != null) {
            sequenceB = (sequenceA + 45) % 128;
            chars = text.toCharArray();
        }
        char[] table = charTable;
        char width = separatorChar;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - shift);
            sequenceB = (sequenceA + 69) % 128;
        }
        if (length > 1) {
            sequenceB = (sequenceA + 33) % 128;
            for (int i = 0; i < length; i += 2) {
                sequenceB = (sequenceA + 77) % 128;
                char first = chars[i];
                char second = chars[i + 1];
                if (first != second) {
                    int firstRow = GridCipher.rowOf(first, width);
                    int firstColumn = GridCipher.columnOf(first, width);
                    int secondRow = GridCipher.rowOf(second, width);
                    int secondColumn = GridCipher.columnOf(second, width);
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = GridCipher.next(firstRow, width);
                        int shiftedSecondRow = GridCipher.next(secondRow, width);
                        int firstIndex = GridCipher.cellIndex(shiftedFirstRow, firstColumn, width);
                        int secondIndex = GridCipher.cellIndex(shiftedSecondRow, secondColumn, width);
                        result[i] = table[firstIndex];
                        result[i + 1] = table[secondIndex];
                    } else if (firstRow == secondRow) {
                        int shiftedFirstColumn = GridCipher.next(firstColumn, width);
                        int shiftedSecondColumn = GridCipher.next(secondColumn, width);
                        int firstIndex = GridCipher.cellIndex(firstRow, shiftedFirstColumn, width);
                        int secondIndex = GridCipher.cellIndex(secondRow, shiftedSecondColumn, width);
                        result[i] = table[firstIndex];
                        result[i + 1] = table[secondIndex];
                    } else {
                        int firstIndex = GridCipher.cellIndex(firstRow, secondColumn, width);
                        int secondIndex = GridCipher.cellIndex(secondRow, firstColumn, width);
                        result[i] = table[firstIndex];
                        result[i + 1] = table[secondIndex];
                    }
                } else {
                    result[i] = (char) (first - shift);
                    result[i + 1] = (char) (second - shift);
                }
            }
        }
        String decoded = new String(result);
        sequenceA = (sequenceB + 81) % 128;
        return decoded;
    }
}
