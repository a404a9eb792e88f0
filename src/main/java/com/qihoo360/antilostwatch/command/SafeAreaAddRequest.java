package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request that adds a safe area.
 */
public class SafeAreaAddRequest extends FormRequest {

	public SafeAreaAddRequest() {
		super(ServerApi.getServerUrl() + "/safearea/add");
	}
}
