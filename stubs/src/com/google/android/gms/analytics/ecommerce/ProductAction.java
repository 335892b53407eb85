// Stand-in for Google Analytics v4's ecommerce ProductAction (play-services-analytics, not
// served): the transaction fields of an ecommerce hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";
    private final Map<String, String> fields = new HashMap<>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    private ProductAction put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public ProductAction setTransactionId(String id) { return put("&ti", id); }
    public ProductAction setTransactionAffiliation(String affiliation) { return put("&ta", affiliation); }
    public ProductAction setTransactionCouponCode(String coupon) { return put("&tcc", coupon); }
    public ProductAction setTransactionTax(double tax) { return put("&tt", Double.toString(tax)); }
    public ProductAction setTransactionRevenue(double revenue) { return put("&tr", Double.toString(revenue)); }

    public Map<String, String> toParams() {
        return new HashMap<>(fields);
    }
}
