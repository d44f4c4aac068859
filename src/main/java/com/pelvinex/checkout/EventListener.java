package com.pelvinex.checkout;

/**
 * Receives the events of one type from the {@link CheckoutEventBus}.
 */
interface EventListener<T> {
    void onEvent(T event);
}
