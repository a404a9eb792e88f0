/*
 * Hands out a new FarePackageHolder on every create call, so each entry built through DataFactory
 * fills its own FarePackage.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.fare;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

public class FarePackageFactory implements DataFactory {

    public FarePackageHolder createFarePackageHolder() {
        return new FarePackageHolder();
    }

    @Override
    public BaseValueMap create() {
        return createFarePackageHolder();
    }

}
