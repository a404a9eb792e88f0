/*
 * Form request for the "/device/list" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class DeviceListRequest extends FormRequest {

	public DeviceListRequest() {
		super(ServerApi.getServerUrl() + "/device/list");
	}

}
