package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request that queries safe areas.
 */
public class SafeAreaQueryRequest extends FormRequest {

	public SafeAreaQueryRequest() {
		super(ServerApi.getServerUrl() + "/safearea/query");
	}
}
