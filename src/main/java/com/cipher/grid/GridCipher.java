package com.cipher.grid;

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

    public static int rowOf(char c, char width) {
        throw hidden();
    }

    public static int columnOf(char c, char width) {
        throw hidden();
    }

    public static int next(int index, char width) {
        throw hidden();
    }

    public static int cellIndex(int row, int column, char width) {
        throw hidden();
    }
}
