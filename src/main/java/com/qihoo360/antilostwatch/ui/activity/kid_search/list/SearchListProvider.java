/*
 * Element factory for the list responses; each create call returns a new SearchInfoData whose
 * record starts empty.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.list;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

public class SearchListProvider implements DataFactory {
    public SearchListProvider() {
        super();
    }

    public SearchInfoData createData() {
        return new SearchInfoData();
    }

    @Override
    public BaseValueMap create() {
        return this.createData();
    }
}
