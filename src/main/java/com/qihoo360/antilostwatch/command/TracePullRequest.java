package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 离线轨迹消息请求
 *
 */
public class TracePullRequest extends FormRequest {

    public TracePullRequest() {
        // The second argument 1 is passed to FormRequest unchanged.
        super(ServerApi.getServerUrl() + "/trace/pull", 1);
    }

}
