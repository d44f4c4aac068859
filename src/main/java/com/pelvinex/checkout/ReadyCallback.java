package com.pelvinex.checkout;

/**
 * Called once a checkout page is loaded and its session can be launched.
 */
interface ReadyCallback {
    void ready();
}
