/*
 * Form request whose URL is the server root, a fixed path segment and the given module name;
 * putParam only delegates to FormRequest.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class CaptchaRequest extends FormRequest {
    /**
     * Computed once at class initialization, so later server URL changes do not reach it.
     */
    public static final String baseUrl = ServerApi.getServerUrl() + "/doctor";

    public CaptchaRequest(String module) {
        super(baseUrl + "/" + module, 1);
    }

    @Override
    public void putParam(String key, Object value) {
        super.putParam(key, value);
    }
}
