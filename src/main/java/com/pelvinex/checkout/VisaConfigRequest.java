package com.pelvinex.checkout;

/**
 * A configuration request the checkout page may make of the merchant app during checkout.
 */
public interface VisaConfigRequest {
    void handleConfigRequest(Object payload, VisaConfigResponse response);
}
