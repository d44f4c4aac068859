package com.pelvinex.checkout;

/**
 * Flags carried with a value sent through the {@link NativeBridge}.
 */
enum LoadFlag {
    PRIMARY,
    SECONDARY,
    PAYMENT
}
