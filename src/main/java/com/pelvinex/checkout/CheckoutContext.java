/*
 * An immutable holder for one checkout. The four parts are set once in the constructor and only
 * read through package-private getters, so they stay fixed for the checkout's life.
 */
package com.pelvinex.checkout;

import android.app.Activity;

/**
 * Everything one checkout runs with: the merchant's activity, profile, purchase and session.
 */
final class CheckoutContext {

    private final Activity hostActivity;
    private final Profile paymentConfig;
    private final PurchaseInfo checkoutConfig;
    private final ManualCheckoutSession resultHandler;

    /**
     * No argument is checked. A null is stored and returned as given.
     */
    CheckoutContext(Activity hostActivity, Profile paymentConfig, PurchaseInfo checkoutConfig,
                    ManualCheckoutSession resultHandler) {
        this.hostActivity = hostActivity;
        this.paymentConfig = paymentConfig;
        this.checkoutConfig = checkoutConfig;
        this.resultHandler = resultHandler;
    }

    Activity getHostActivity() {
        return hostActivity;
    }

    Profile getPaymentConfig() {
        return paymentConfig;
    }

    PurchaseInfo getCheckoutConfig() {
        return checkoutConfig;
    }

    ManualCheckoutSession getResultHandler() {
        return resultHandler;
    }
}
