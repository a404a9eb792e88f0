package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class FeedbackSubmitRequest extends FormRequest {

	public FeedbackSubmitRequest() {
		// The second argument 1 is passed to FormRequest unchanged.
		super(ServerApi.getServerUrl() + "/feedback/submit",1);
	}
}
