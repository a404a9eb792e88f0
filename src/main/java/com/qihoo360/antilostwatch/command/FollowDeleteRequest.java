package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request deleting a follow.
 */
public class FollowDeleteRequest extends FormRequest {

	public FollowDeleteRequest() {
		super(ServerApi.getServerUrl() + "/follow/delete");
	}
}
