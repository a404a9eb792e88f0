/*
 * Form request for the server's /topic/mine path, with no parameters added in this class.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class MyTopicRequest extends FormRequest {
    public MyTopicRequest() {
        super("");
    }

    @Override
    public String getUrl() {
        return ServerApi.getServerUrl() + "/topic/mine";
    }
}
