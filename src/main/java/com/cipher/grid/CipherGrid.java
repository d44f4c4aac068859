package com.cipher.grid;

/**
 * Helper of the checkout SDK's string decoders. The SDK's strings are hidden from readers of this
 * source and no decoder for them is part of it: each member throws.
 */
public final class CipherGrid {

    private CipherGrid() {
    }

    private static UnsupportedOperationException hidden() {
        return new UnsupportedOperationException("The checkout SDK's strings are hidden");
    }

    public static int rowOf(char c, char salt) {
        throw hidden();
    }

    public static int columnOf(char c, char salt) {
        throw hidden();
    }

    public static int nextIndex(int index, char salt) {
        throw hidden();
    }

    public static int indexAt(int row, int column, char salt) {
        throw hidden();
    }
}
