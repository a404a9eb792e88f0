package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request confirming a follow.
 */
public class FollowConfirmRequest extends FormRequest {

	public FollowConfirmRequest() {
		super(ServerApi.getServerUrl() + "/follow/confirm");
	}
}
