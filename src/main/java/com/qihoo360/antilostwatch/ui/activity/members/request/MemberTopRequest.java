/*
 * Form request to the member top endpoint, its address fixed from the server URL at construction.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class MemberTopRequest extends FormRequest {
    public MemberTopRequest() {
        super(ServerApi.getServerUrl() + "/member/top");
    }
}
