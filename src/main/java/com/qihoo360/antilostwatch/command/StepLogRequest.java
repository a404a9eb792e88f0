package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Text request to the step log endpoint.
 */
public class StepLogRequest extends TextRequest {

	public StepLogRequest() {
		super(ServerApi.getServerUrl() + "/q_step_log");
	}
}
