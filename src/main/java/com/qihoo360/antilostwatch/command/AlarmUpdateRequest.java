/*
 * Form request for the "/alarm/update" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AlarmUpdateRequest extends FormRequest {

	public AlarmUpdateRequest() {
		super(ServerApi.getServerUrl() + "/alarm/update");
	}

}
