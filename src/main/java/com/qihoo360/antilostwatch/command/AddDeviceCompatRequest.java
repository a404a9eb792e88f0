/*
 * Text request for "/add_device", the same path AddDeviceRequest uses; the base URL is fixed at
 * construction.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AddDeviceCompatRequest extends TextRequest {

    public AddDeviceCompatRequest() {
        super(ServerApi.getServerUrl() + "/add_device");
    }
}
