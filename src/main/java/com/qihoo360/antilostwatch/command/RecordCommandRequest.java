package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 向手表发送录音指令
 *
 */
public class RecordCommandRequest extends FormRequest {

	/**
	 * Form request to the record command endpoint.
	 */
	public RecordCommandRequest() {
		super(ServerApi.getServerUrl() + "/command/record");
	}

}
