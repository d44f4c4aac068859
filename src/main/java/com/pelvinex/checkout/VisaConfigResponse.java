package com.pelvinex.checkout;

/**
 * Hands the merchant's answer to a configuration request back to the checkout page.
 */
public interface VisaConfigResponse {
    void sendResponse(Object response);
}
