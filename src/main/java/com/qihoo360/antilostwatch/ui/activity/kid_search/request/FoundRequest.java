/*
 * Form request whose URL is the server base URL followed by /searchkid/found, fixed when
 * constructed.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class FoundRequest extends FormRequest {
    public FoundRequest() {
        super(ServerApi.getServerUrl() + "/searchkid/found");
    }
}
