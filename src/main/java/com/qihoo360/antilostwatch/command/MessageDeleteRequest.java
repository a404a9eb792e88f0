package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request that deletes a message.
 */
public class MessageDeleteRequest extends FormRequest {

	public MessageDeleteRequest() {
		super(ServerApi.getServerUrl() + "/message/delete");
	}

}
