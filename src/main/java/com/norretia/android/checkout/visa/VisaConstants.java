/*
 * Key strings shared by the JS checkout payload, the Intent extras read by PaymentModule, and the
 * status values sent back to JS. In the payload, apiKey, env and vinit sit at the top level, and
 * vinit holds the paymentRequest and settings objects.
 */
package com.norretia.android.checkout.visa;

public class VisaConstants {
    public interface Environment{
        String INIT_VISA = "initVisa";
        String START_VISA = "startVisa";
        String VISA_OBJ = "visaObj";

        String API_KEY = "apiKey";
        String SANDBOX = "SANDBOX";
        String ENV = "env";
    }

    interface Keys {
        String PAYMENT_REQUEST = "paymentRequest";
        String SETTINGS = "settings";
        String VINIT = "vinit";
    }

    interface Profile {
        String DATA_LEVEL = "dataLevel";
        String WEBSITE_URL = "websiteUrl";
        String LOCALE = "locale";
        String COUNTRY_CODE = "countryCode";
    }

    interface Payment {
        String TOTAL = "total";
        String CURRENCY_CODE = "currencyCode";
        String DISCOUNT = "discount";
        String MISC = "misc";
        String PROMO_CODE = "promoCode";
        String GIFT_WRAP = "giftWrap";
        /**
         * The JSON key is all lowercase "subtotal", unlike the camelCase keys around it.
         */
        String SUB_TOTAL = "subtotal";
        String SHIPPING_HANDLING = "shippingHandling";
        String TAX = "tax";
    }

    /**
     * Values written into the visa_status field of CHECKOUT_VISA events.
     */
    interface StatusType {
        String READY = "VISA_PAYMENT_READY";
        String START = "VISA_PAYMENT_START";
        String SUCCESS = "VISA_PAYMENT_SUCCESS";
        String CANCEL = "VISA_PAYMENT_CANCEL";
        String ERROR = "VISA_PAYMENT_ERROR";
        String FAILURE = "VISA_PAYMENT_FAILURE";
    }
}
