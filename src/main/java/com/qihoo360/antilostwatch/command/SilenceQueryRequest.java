package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request that queries silence periods.
 */
public class SilenceQueryRequest extends FormRequest {

    public SilenceQueryRequest() {
        super(ServerApi.getServerUrl() + "/silence/query");
    }

}
