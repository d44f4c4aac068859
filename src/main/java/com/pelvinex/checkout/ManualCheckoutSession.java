package com.pelvinex.checkout;

/**
 * The merchant's side of a manual checkout: told when checkout can be launched, and of its result.
 */
public interface ManualCheckoutSession {

    void onReady(ManualCheckoutLaunchHandler handler);

    void onResult(VisaPaymentSummary visaPaymentSummary);

    /**
     * Opens the prepared checkout.
     */
    interface ManualCheckoutLaunchHandler {
        void launch();
    }
}
