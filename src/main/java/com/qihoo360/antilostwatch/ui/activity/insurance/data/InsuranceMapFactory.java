/*
 * Returns a new InsuranceTypeMap that maps each nested key name to its DataFactory.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import java.util.HashMap;

public class InsuranceMapFactory {

    public static HashMap createMap() {
        return new InsuranceTypeMap();
    }
}
