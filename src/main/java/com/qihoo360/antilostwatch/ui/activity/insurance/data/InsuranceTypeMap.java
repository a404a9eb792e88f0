/*
 * Raw HashMap preloaded with one factory per nested insurance key; the key names match those
 * InsuranceMapData stores.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import java.util.HashMap;

final class InsuranceTypeMap extends HashMap {

    InsuranceTypeMap() {
        put("ins_fd", new InsuredFdMapFactory());
        put("ins_yw", new InsuredYwMapFactory());
        put("doctor", new DoctorInfoMapFactory());
    }
}
