package com.pelvinex.checkout;

import android.app.Activity;

/**
 * Entry point of the checkout SDK for merchant apps.
 */
public final class VisaCheckoutSdk {

    /**
     * Event type on the {@link CheckoutEventBus} when the saved card art changes.
     */
    static final String CARD_ART_UPDATED = VisaCheckoutSdk.class.getName() + ".CARD_ART_UPDATED";

    private static String sCampaignData;

    private VisaCheckoutSdk() {
    }

    /**
     * Loads the manual checkout page for this profile and purchase; the session is told when it
     * can be launched and of its result.
     */
    public static void initManualCheckoutSession(Activity activity, Profile profile,
                                                 PurchaseInfo purchaseInfo, ManualCheckoutSession session) {
        new ManualCheckoutPage(new CheckoutContext(activity, profile, purchaseInfo, session), session);
    }

    static String getsCampaignData() {
        return sCampaignData;
    }

    static void notifyCustomButtonUpdated() {
        CheckoutEventBus.notifyListeners(CARD_ART_UPDATED, null);
    }
}
