/*
 * Form request for the "/admin/transfer" path; the server base URL is read once, when the request
 * is constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class AdminTransferRequest extends FormRequest {

	public AdminTransferRequest() {
		super(ServerApi.getServerUrl() + "/admin/transfer");
	}
}
