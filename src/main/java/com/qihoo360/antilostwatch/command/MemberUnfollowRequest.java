package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request to unfollow a member.
 */
public class MemberUnfollowRequest extends FormRequest {

	public MemberUnfollowRequest() {
		super(ServerApi.getServerUrl() + "/member/unfollow");
	}
}
