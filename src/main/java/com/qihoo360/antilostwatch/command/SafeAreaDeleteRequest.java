package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request that deletes a safe area.
 */
public class SafeAreaDeleteRequest extends FormRequest {

	public SafeAreaDeleteRequest() {
		super(ServerApi.getServerUrl() + "/safearea/delete");
	}
}
