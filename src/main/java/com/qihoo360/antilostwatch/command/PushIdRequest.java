package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Text request registering a push id.
 */
public class PushIdRequest extends TextRequest {

	public PushIdRequest() {
		super(ServerApi.getServerUrl() + "/push_id");
	}

}
