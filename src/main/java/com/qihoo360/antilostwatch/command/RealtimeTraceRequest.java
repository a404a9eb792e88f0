package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 查询手表实时信息
 *
 */
public class RealtimeTraceRequest extends FormRequest {

	/**
	 * Form request to the realtime trace endpoint.
	 */
	public RealtimeTraceRequest() {
		super(ServerApi.getServerUrl() + "/trace/realtime");
	}

}
