package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 手表定位指令
 *
 */
public class PositionCommandRequest extends FormRequest {

	/**
	 * Form request to the position command endpoint.
	 */
	public PositionCommandRequest() {
		super(ServerApi.getServerUrl() + "/command/position");
	}

}
