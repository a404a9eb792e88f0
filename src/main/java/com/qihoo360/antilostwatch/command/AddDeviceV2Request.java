/*
 * Text request for the "/add_device_v2" path; the server base URL is read once, when the request
 * is constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AddDeviceV2Request extends TextRequest {

    public AddDeviceV2Request() {
        super(ServerApi.getServerUrl() + "/add_device_v2");
    }

}
