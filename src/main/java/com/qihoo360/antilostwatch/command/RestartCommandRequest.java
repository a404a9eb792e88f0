package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 手表重启指令
 *
 */
public class RestartCommandRequest extends FormRequest {

	/**
	 * Form request to the restart command endpoint.
	 */
	public RestartCommandRequest() {
		super(ServerApi.getServerUrl() + "/command/restart");
	}

}
