/*
 * DataFactory stored under "ins_yw" in InsuranceTypeMap; create returns a new InsuredYwMap on each
 * call, so parsed objects never share a model.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class InsuredYwMapFactory implements DataFactory {

    InsuredYwMapFactory() {
    }

    public InsuredYwMap createInsYwEntry() {
        return new InsuredYwMap();
    }

    @Override
    public BaseValueMap create() {
        return createInsYwEntry();
    }
}
