/*
 * Handles the server reply to a shutdown request: it clears the loading dialog, then shows the
 * finished dialog or an error.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.http.CallbackAdapter;

import org.json.JSONObject;

class ShutdownResponseCallback extends CallbackAdapter {

	final PowerControlHelper helper;
	final Context context;
	final User token;

	ShutdownResponseCallback(PowerControlHelper powercontrolhelper, Context context, User user) {
		helper = powercontrolhelper;
		this.context = context;
		token = user;
	}

	@Override
	public void onResult(int statusCode, String content) {
		helper.dismissLoading();
		try {

			JSONObject responseJson = new JSONObject(content);
			int retcode = responseJson.getInt("retcode");
			// Only retcode 0 and 1 are handled. Any other retcode shows nothing beyond the
			// dismissed loading dialog.
			if(retcode == 0) {
				helper.showShutdownFinished(context, token);
			} else if(retcode == 1 ) {
				int errcode = responseJson.getInt("errcode");
				ErrorHelper.showError(context, errcode);
			} 
		} catch(Exception e) {
			// Bad JSON or a missing retcode key is reported as error -1.
			e.printStackTrace();
			ErrorHelper.showError(context, -1);
		}
	}
}
