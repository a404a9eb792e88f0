/*
 * Form request aimed at the server root plus the insurance path and an action name; putParam only
 * delegates to FormRequest.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class InsureRequest extends FormRequest {
    /**
     * Fixed once at class initialization, so later server URL changes are not seen.
     */
    public static final String baseUrl = ServerApi.getServerUrl() + "/insurance";

    public InsureRequest(String action) {
        super(baseUrl + "/" + action, 1);
    }

    @Override
    public void putParam(String key, Object value) {
        super.putParam(key, value);
    }

}
