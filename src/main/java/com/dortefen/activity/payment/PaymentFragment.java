package com.dortefen.activity.payment;

/**
 * Keys shared by the pages that pay for a post and the pages they return to.
 */
public final class PaymentFragment {

    /**
     * Intent extra: name of the page's JavaScript function to call once the payment is done, so
     * the page (e.g. "my publishes") refreshes.
     */
    public static final String URL_CALL_BACK_PARAM = "url_call_back_param";

    private PaymentFragment() {
    }
}
