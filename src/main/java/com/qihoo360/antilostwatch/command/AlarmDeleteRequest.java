/*
 * Form request for the "/alarm/delete" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AlarmDeleteRequest extends FormRequest {

	public AlarmDeleteRequest() {
		super(ServerApi.getServerUrl() + "/alarm/delete");
	}

}
