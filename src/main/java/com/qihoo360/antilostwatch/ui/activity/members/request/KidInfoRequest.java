/*
 * Form request for kid details; getUrl is overridden so the address is rebuilt from the server URL
 * on each call.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class KidInfoRequest extends FormRequest {

    public KidInfoRequest() {
        super("");
    }

    @Override
    public String getUrl() {
        return ServerApi.getServerUrl() + "/friendrequest/kidinfo";
    }
}
