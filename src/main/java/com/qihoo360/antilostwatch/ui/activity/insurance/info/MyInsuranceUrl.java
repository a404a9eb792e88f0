/*
 * Form request whose URL comes from the getUrl override, rebuilt from the current server root on
 * every call, with the inherited method field set to 1.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class MyInsuranceUrl extends FormRequest {

    public MyInsuranceUrl() {
        super("");
        super.method = 1;
    }

    @Override
    public String getUrl() {
        return ServerApi.getServerUrl() + "/insurance/my";
    }
}
