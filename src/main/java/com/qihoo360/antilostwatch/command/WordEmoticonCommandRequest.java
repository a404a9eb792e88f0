/*
 * Form request for the "/command/wordemoticon" path; the server base URL is read once, at
 * construction.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class WordEmoticonCommandRequest extends FormRequest {

	public WordEmoticonCommandRequest() {
		super(ServerApi.getServerUrl() + "/command/wordemoticon");
	}
}
