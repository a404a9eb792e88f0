/*
 * Form request aimed at the server's /share path; the base URL is read from ServerApi at
 * construction.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class ShareRequest extends FormRequest {

    public ShareRequest() {
        super(ServerApi.getServerUrl() + "/share");
    }

}
