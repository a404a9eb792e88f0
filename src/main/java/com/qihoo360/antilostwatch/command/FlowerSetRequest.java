package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to the flower set endpoint.
 */
public class FlowerSetRequest extends FormRequest {

	public FlowerSetRequest() {
		super(ServerApi.getServerUrl() + "/flower/set");
	}
}
