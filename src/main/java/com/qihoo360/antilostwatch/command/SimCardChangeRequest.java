package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request reporting a SIM card change.
 */
public class SimCardChangeRequest extends FormRequest {

	public SimCardChangeRequest() {
		super(ServerApi.getServerUrl() + "/simcard/change");
	}
}
