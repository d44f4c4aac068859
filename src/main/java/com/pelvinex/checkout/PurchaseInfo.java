/*
 * Holds one purchase: a required total and currency code, plus an optional discount, misc amount,
 * promo code, gift wrap, subtotal, shipping and handling, and tax. These are set through
 * PurchaseInfoBuilder and fixed once built. toJSON writes them as one JSON object for the checkout
 * page. Like Profile, it keeps a separate map of configuration request handlers that starts empty,
 * is returned as is by its getter and is left out of the JSON.
 */
package com.pelvinex.checkout;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * What is being paid for: the total in its currency and the parts that make it up.
 */
public final class PurchaseInfo {

    /**
     * Amounts are kept as the BigDecimal values given, with no rounding or scale applied, and
     * nothing checks that the parts add up to the total.
     */
    private final BigDecimal total;
    private final String currencyCode;
    private final BigDecimal discount;
    private final BigDecimal misc;
    private final String promoCode;
    private final BigDecimal giftWrap;
    private final BigDecimal subTotal;
    private final BigDecimal shippingHandling;
    private final BigDecimal tax;
    /**
     * Starts empty for each purchase; the builder never fills it.
     */
    private final Map<String, VisaConfigRequest> configRequestMap = new HashMap<>();

    /**
     * Copies the builder's values once; later setter calls on the same builder leave this purchase
     * unchanged.
     */
    private PurchaseInfo(PurchaseInfoBuilder builder) {
        total = builder.total;
        currencyCode = builder.currencyCode;
        discount = builder.discount;
        misc = builder.misc;
        promoCode = builder.promoCode;
        giftWrap = builder.giftWrap;
        subTotal = builder.subTotal;
        shippingHandling = builder.shippingHandling;
        tax = builder.tax;
    }

    Map<String, VisaConfigRequest> getConfigRequestMap() {
        return configRequestMap;
    }

    /**
     * The subTotal field goes out under the all-lowercase key subtotal. Any amount left null is
     * dropped, since put removes a key for a null value. A builder given only a total and a
     * currency code therefore yields an object with just total and currencyCode.
     */
    JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put("total", total)
                .put("currencyCode", currencyCode)
                .put("discount", discount)
                .put("misc", misc)
                .put("promoCode", promoCode)
                .put("giftWrap", giftWrap)
                .put("subtotal", subTotal)
                .put("shippingHandling", shippingHandling)
                .put("tax", tax);
    }

    public static final class PurchaseInfoBuilder {
        private final BigDecimal total;
        private final String currencyCode;
        private BigDecimal discount;
        private BigDecimal misc;
        private String promoCode;
        private BigDecimal giftWrap;
        private BigDecimal subTotal;
        private BigDecimal shippingHandling;
        private BigDecimal tax;

        /**
         * The total and currency code are the only values the builder demands, and neither is
         * checked; a null here is also left out of the JSON.
         */
        public PurchaseInfoBuilder(BigDecimal total, String currencyCode) {
            this.total = total;
            this.currencyCode = currencyCode;
        }

        public PurchaseInfoBuilder setDiscount(BigDecimal discount) {
            this.discount = discount;
            return this;
        }

        public PurchaseInfoBuilder setMisc(BigDecimal misc) {
            this.misc = misc;
            return this;
        }

        public PurchaseInfoBuilder setPromoCode(String promoCode) {
            this.promoCode = promoCode;
            return this;
        }

        public PurchaseInfoBuilder setGiftWrap(BigDecimal giftWrap) {
            this.giftWrap = giftWrap;
            return this;
        }

        public PurchaseInfoBuilder setSubTotal(BigDecimal subTotal) {
            this.subTotal = subTotal;
            return this;
        }

        public PurchaseInfoBuilder setShippingHandling(BigDecimal shippingHandling) {
            this.shippingHandling = shippingHandling;
            return this;
        }

        public PurchaseInfoBuilder setTax(BigDecimal tax) {
            this.tax = tax;
            return this;
        }

        /**
         * Takes the builder's values at this moment, so setters called afterward only affect
         * purchases built later.
         */
        public PurchaseInfo build() {
            return new PurchaseInfo(this);
        }
    }
}
