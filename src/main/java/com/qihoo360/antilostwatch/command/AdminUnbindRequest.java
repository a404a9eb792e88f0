/*
 * Form request for the "/admin/unbind" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AdminUnbindRequest extends FormRequest {

	public AdminUnbindRequest() {
		super(ServerApi.getServerUrl() + "/admin/unbind");
	}
}
