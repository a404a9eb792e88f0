package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to the emoticon command endpoint.
 */
public class EmoticonCommandRequest extends FormRequest {

	public EmoticonCommandRequest() {
		super(ServerApi.getServerUrl() + "/command/emoticon");
	}
}
