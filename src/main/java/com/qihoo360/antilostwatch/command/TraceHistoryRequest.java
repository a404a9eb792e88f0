package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 历史轨迹点请求
 *
 */
public class TraceHistoryRequest extends FormRequest {

	/**
	 * Form request for historical trace points.
	 */
	public TraceHistoryRequest() {
		super(ServerApi.getServerUrl() + "/trace/history");
	}

}
