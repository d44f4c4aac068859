package com.shared.cipher;

/**
 * Helper of the checkout SDK's string decoders. The SDK's strings are hidden from readers of this
 * source and no decoder for them is part of it: each member throws.
 */
public final class CharPairCipher {

    private CharPairCipher() {
    }

    private static UnsupportedOperationException hidden() {
        return new UnsupportedOperationException("The checkout SDK's strings are hidden");
    }

    public static void decrypt(char[] pair, char key0, char key1, char key2, char key3) {
        throw hidden();
    }
}
