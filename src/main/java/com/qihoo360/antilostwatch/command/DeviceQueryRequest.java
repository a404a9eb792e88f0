package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to the device query endpoint.
 */
public class DeviceQueryRequest extends FormRequest {

	public DeviceQueryRequest() {
		super(ServerApi.getServerUrl() + "/device/query");
	}

}
