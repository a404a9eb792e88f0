package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to the ring command endpoint.
 */
public class RingCommandRequest extends FormRequest {

	public RingCommandRequest() {
		super(ServerApi.getServerUrl() + "/command/ring");
	}

}
