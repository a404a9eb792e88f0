/*
 * Form request aimed at the message/new path of the server URL given by ServerApi.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class NewMessageRequest extends FormRequest {
    public NewMessageRequest() {
        super(ServerApi.getServerUrl() + "/message/new", 0);
    }
}
