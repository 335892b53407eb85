// Stand-in for Google Analytics v4's ecommerce Product (play-services-analytics, not served):
// the product fields of an ecommerce hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<>();

    private Product put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public Product setId(String id) { return put("id", id); }
    public Product setName(String name) { return put("nm", name); }
    public Product setBrand(String brand) { return put("br", brand); }
    public Product setCategory(String category) { return put("ca", category); }
    public Product setVariant(String variant) { return put("va", variant); }
    public Product setCouponCode(String couponCode) { return put("cc", couponCode); }
    public Product setPrice(double price) { return put("pr", Double.toString(price)); }
    public Product setQuantity(int quantity) { return put("qt", Integer.toString(quantity)); }

    public Map<String, String> toParams(String prefix) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            out.put(prefix + e.getKey(), e.getValue());
        }
        return out;
    }
}
