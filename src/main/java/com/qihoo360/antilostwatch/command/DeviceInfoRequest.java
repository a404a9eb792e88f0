/*
 * Form request for the "/device/info" path; the server base URL is read once, when the request is
 * constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class DeviceInfoRequest extends FormRequest {
    public DeviceInfoRequest() {
        super(ServerApi.getServerUrl() + "/device/info");
    }
}
