/*
 * DataFactory registered under "doctor" in InsuranceTypeMap; each create call returns a fresh
 * DoctorInfoMap, so parsed objects never share a model.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class DoctorInfoMapFactory implements DataFactory {

    DoctorInfoMapFactory() {
    }

    public DoctorInfoMap createDoctorEntry() {
        return new DoctorInfoMap();
    }

    @Override
    public BaseValueMap create() {
        return createDoctorEntry();
    }
}
