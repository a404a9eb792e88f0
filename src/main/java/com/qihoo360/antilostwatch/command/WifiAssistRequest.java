/*
 * Form request for the "/assist/wifi" path; the server base URL is read once, in the constructor.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class WifiAssistRequest extends FormRequest {

	public WifiAssistRequest() {
		super(ServerApi.getServerUrl() + "/assist/wifi");
	}
}
