package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 删除免打扰
 */
public class SilenceDeleteRequest extends FormRequest {

    /**
     * Form request that deletes a silence period.
     */
    public SilenceDeleteRequest() {
        super(ServerApi.getServerUrl() + "/silence/delete");
    }

}
