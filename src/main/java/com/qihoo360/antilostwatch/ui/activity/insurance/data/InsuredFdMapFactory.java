/*
 * DataFactory stored under "ins_fd" in InsuranceTypeMap; create returns a new InsuredFdMap on each
 * call, so parsed objects never share a model.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class InsuredFdMapFactory implements DataFactory {

    InsuredFdMapFactory() {
    }

    public InsuredFdMap createInsFdEntry() {
        return new InsuredFdMap();
    }

    @Override
    public BaseValueMap create() {
        return createInsFdEntry();
    }
}
