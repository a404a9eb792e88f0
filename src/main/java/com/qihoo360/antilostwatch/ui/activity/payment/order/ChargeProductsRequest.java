/*
 * Requests the chargeable product list. The app token travels only in the query string, so
 * putParam stores nothing and toHttpRequest returns null.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.order;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class ChargeProductsRequest extends BaseRequest {

    public ChargeProductsRequest() {
        super(ServerApi.getServerUrl() + "/charge/products");
    }

    @Override
    public void putParam(String field, Object obj) {

    }

    @Override
    public HttpPayload toHttpRequest() {
        return null;
    }

    @Override
    public String buildQueryString() {
        // The token is read fresh from preferences on each call and encoded, giving token=<encoded
        // token>.
        String token = WatchApplication.getPreferences().getAppToken();
        StringBuffer buf = new StringBuffer();
        buf.append("token=" + EnvUtil.encode(token));
        return buf.toString();
    }

}
