/*
 * Maps the products key to a new FarePackageFactory, in a fresh map on each call.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.fare;

import java.util.HashMap;

public class ProductsMapFactory {

    public static HashMap createProductsMap() {
        HashMap map = new HashMap();
        map.put("products", new FarePackageFactory());
        return map;
    }

}
