/*
 * Chooses its URL only when getUrl runs: the "alarm_id" param picks the add or the modify path, so
 * that param must be set before getUrl is called.
 */
package com.qihoo360.antilostwatch.command;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 增加和修改手表闹钟
 *
 */
public class AlarmSaveRequest extends FormRequest {

	public AlarmSaveRequest() {
		super("");
	}

	private boolean isNewAlarm() {
		String alarmId = (String) params.get("alarm_id");
		// A missing or empty id, or a number of 0 or less, counts as new. A non-numeric id throws
		// NumberFormatException.
		return TextUtils.isEmpty(alarmId) || Integer.parseInt(alarmId) <= 0;
	}

	@Override
	public String getUrl() {
		String url = "";
		if (isNewAlarm()) {
			// For a new alarm, getUrl also drops the id from params.
			params.remove("alarm_id");
			url = ServerApi.getServerUrl() + "/alarm/add";
		} else {
			url = ServerApi.getServerUrl() + "/alarm/modify";
		}
		return url;
	}

}
