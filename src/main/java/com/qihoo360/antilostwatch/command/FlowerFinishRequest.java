package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to the flower finish endpoint.
 */
public class FlowerFinishRequest extends FormRequest {

	public FlowerFinishRequest() {
		super(ServerApi.getServerUrl() + "/flower/finish");
	}
}
