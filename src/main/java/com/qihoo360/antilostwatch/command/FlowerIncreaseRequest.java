package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to the flower increase endpoint.
 */
public class FlowerIncreaseRequest extends FormRequest {

	public FlowerIncreaseRequest() {
		super(ServerApi.getServerUrl() + "/flower/increase");
	}
}
