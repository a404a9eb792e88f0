/*
 * Handles the server reply to a reboot request: it clears any loading dialog, then shows a success
 * toast or an error.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

class RebootResponseCallback extends CallbackAdapter {

	final PowerControlHelper helper;
	final Context context;

	RebootResponseCallback(PowerControlHelper powercontrolhelper, Context context) {
		helper = powercontrolhelper;
		this.context = context;
	}

	@Override
	public void onResult(int statusCode, String content) {
		helper.dismissLoading();
		try {
			JsonResponse msg = new JsonResponse();
			JsonParser parser = new JsonParser();
			parser.setResult(msg);
			parser.parseJson(content);
			// The HTTP statusCode is ignored. Only errcode 100 counts as success, and other codes
			// are passed to ErrorHelper.
			int errcode = msg.getInt("errcode");
			if (errcode == 100)
				ToastUtil.showToastById(context, R.string.settings_remote_reboot_success);
			else
				ErrorHelper.showError(context, errcode);
		} catch (Exception e) {
			// Unparseable content or a missing errcode key is reported as error -1.
			ErrorHelper.showError(context, -1);
		}
	}
}
