/*
 * Reads a product-list response: FarePackageHolder values put under products are unwrapped into
 * their FarePackage and appended to one list, while other keys go to JsonResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.fare;

import com.qihoo360.antilostwatch.dao.model.FarePackage;
import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;

public class FarePackageList extends JsonResponse {

    ArrayList products = null;

    public FarePackageList() {
        products = new ArrayList();
        fields.put("products", 5);
    }

    @Override
    public Object get(String key) {
        if ("products".equals(key)) {
            return products;
        }
        else {
            return super.get(key);
        }
    }

    @Override
    public void put(String key, Object obj) {
        // A holder put under another key, or a non-holder put under products, falls through to the
        // superclass instead of the list.
        if (("products".equals(key)) && (obj instanceof FarePackageHolder)) {
            FarePackageHolder holder = (FarePackageHolder) obj;
            if (holder != null) {
                FarePackage farePackage = (FarePackage) holder.get(null);
                products.add(farePackage);
            }
        }
        else {
            super.put(key, obj);
        }
    }

}
