/*
 * Form request for the "/assist/correct" path; the server base URL is read once, when the request
 * is constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AssistCorrectRequest extends FormRequest {

	public AssistCorrectRequest() {
		super(ServerApi.getServerUrl() + "/assist/correct");
	}
}
