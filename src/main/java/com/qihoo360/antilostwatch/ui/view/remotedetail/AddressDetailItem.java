/*
 * Wraps a detail-view message as an address request, exposing the wrapped AddressInfo's latitude
 * through getValue and its longitude through getWeight.
 */
package com.qihoo360.antilostwatch.ui.view.remotedetail;

import com.qihoo360.antilostwatch.dao.model.AddressInfo;
import com.qihoo360.antilostwatch.ui.model.AddressRequest;

public class AddressDetailItem extends AddressRequest {

    public AddressDetailItem(Object data) {
        super();
        this.data = data;
    }

    @Override
    public double getValue() {
        // Null or any data that is not an AddressInfo gives 0.0 for both coordinates.
        if (data != null && data instanceof AddressInfo) {
            return ((AddressInfo) data).getLat();
        }
        return 0.0;
    }

    @Override
    public double getWeight() {
        if (data != null && data instanceof AddressInfo) {
            return ((AddressInfo) data).getLng();
        }
        return 0.0;
    }

}
