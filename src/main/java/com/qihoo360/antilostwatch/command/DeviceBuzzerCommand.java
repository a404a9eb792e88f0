/*
 * A text request aimed at the server's device buzzer path, with its URL fixed when it is
 * constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class DeviceBuzzerCommand extends TextRequest {
    public DeviceBuzzerCommand(){
        super(ServerApi.getServerUrl() + "/s_device_buzzer") ;
    }
}
