package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request that updates a safe area.
 */
public class SafeAreaUpdateRequest extends FormRequest {

	public SafeAreaUpdateRequest() {
		super(ServerApi.getServerUrl() + "/safearea/update");
	}
}
