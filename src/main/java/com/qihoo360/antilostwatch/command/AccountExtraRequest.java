/*
 * Form request for the "/account/extra" path; the server base URL is read once, when the request
 * is constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AccountExtraRequest extends FormRequest {

	public AccountExtraRequest() {
		super(ServerApi.getServerUrl() + "/account/extra");
	}

}
