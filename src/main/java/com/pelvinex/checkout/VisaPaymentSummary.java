package com.pelvinex.checkout;

import org.json.JSONObject;

/**
 * The result of a checkout as the checkout page reports it.
 */
public class VisaPaymentSummary {

    private final JSONObject summary;

    VisaPaymentSummary(JSONObject summary) {
        this.summary = summary;
    }

    /**
     * The outcome, such as payment.success; empty when the page gave none.
     */
    public String getStatusName() {
        return summary.optString("statusName");
    }

    @Override
    public String toString() {
        return summary.toString();
    }
}
