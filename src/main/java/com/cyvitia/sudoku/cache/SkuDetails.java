/*
 * Holds one in-app product's details parsed from a JSON string, keeping the raw text for toString.
 * Fields missing from the JSON become empty strings through optString.
 */
package com.cyvitia.sudoku.cache;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String kind;
    String title;
    String productId;
    String description;
    String price;
    String json;
    String productType;

    /**
     * The one-argument form fixes kind to "inapp".
     */
    public SkuDetails(String json) throws JSONException {
        this("inapp", json);
    }

    /**
     * Only JSON that is not a valid object makes this throw JSONException; kind is stored as given
     * and has no getter here.
     */
    public SkuDetails(String kind, String json) throws JSONException {
        this.kind = kind;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        productType = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
