/*
 * Form request for the "/alarm/query" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AlarmQueryRequest extends FormRequest {

	public AlarmQueryRequest() {
		super(ServerApi.getServerUrl() + "/alarm/query");
	}

}
