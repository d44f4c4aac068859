package com.strings.cipher;

/**
 * Helper of the checkout SDK's string decoders. The SDK's strings are hidden from readers of this
 * source and no decoder for them is part of it: each member throws.
 */
public final class GridCipher {

    private GridCipher() {
    }

    private static UnsupportedOperationException hidden() {
        return new UnsupportedOperationException("The checkout SDK's strings are hidden");
    }

    public static int column(char c, char key) {
        throw hidden();
    }

    public static int row(char c, char key) {
        throw hidden();
    }

    public static int next(int index, char key) {
        throw hidden();
    }

    public static int cell(int column, int row, char key) {
        throw hidden();
    }
}
