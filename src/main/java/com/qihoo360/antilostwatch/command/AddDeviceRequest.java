/*
 * Text request for the "/add_device" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AddDeviceRequest extends TextRequest {

	public AddDeviceRequest() {
		super(ServerApi.getServerUrl() + "/add_device");
	}

}
