package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * Form request acknowledging an SOS.
 */
public class SosAckRequest extends FormRequest {

	public SosAckRequest() {
		super(ServerApi.getServerUrl() + "/sos/ack");
	}

}
