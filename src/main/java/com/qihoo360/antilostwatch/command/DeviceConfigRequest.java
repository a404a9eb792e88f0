/*
 * Form request for the "/device/config" path; the server base URL is read once, when the request
 * is constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class DeviceConfigRequest extends FormRequest {

    public DeviceConfigRequest() {
        super(ServerApi.getServerUrl() + "/device/config");
    }

}
