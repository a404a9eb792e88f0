/*
 * Supplies a new empty MyRequest per create call, registered in RequestRegistryMap for the
 * my_request key.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.api.result.DataFactory;
import com.qihoo360.antilostwatch.data.model.DataItem;
import com.qihoo360.antilostwatch.ui.activity.members.model.MyRequest;

class MyRequestFactory implements DataFactory {
    @Override
    public DataItem create() {
        return createMyRequest();
    }

    public MyRequest createMyRequest() {
        return new MyRequest();
    }
}
