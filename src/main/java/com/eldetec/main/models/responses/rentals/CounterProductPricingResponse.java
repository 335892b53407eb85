/*
 * Adds to Response the list Gson builds from the JSON products array, one PurchaseAddonsData per
 * element, or null when the key is absent.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CounterProductPricingResponse extends Response {
    @SerializedName("products")
    private ArrayList<PurchaseAddonsData> productsDetails;

    public ArrayList<PurchaseAddonsData> getProductsDetails() {
        return productsDetails;
    }
}
