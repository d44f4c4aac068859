package com.cipher.keys;

/**
 * Helper of the checkout SDK's string decoders. The SDK's strings are hidden from readers of this
 * source and no decoder for them is part of it: each member throws.
 */
public final class KeyMixer {

    private KeyMixer() {
    }

    private static UnsupportedOperationException hidden() {
        return new UnsupportedOperationException("The checkout SDK's strings are hidden");
    }

    public static void advance(char[] keyStream, char[] state, int position) {
        throw hidden();
    }
}
