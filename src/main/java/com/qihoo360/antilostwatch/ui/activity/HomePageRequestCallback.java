/*
 * Checks the JSON reply of a request made from the home page and reports only failures. A success
 * needs no action here, and onStart and onFinish are empty.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

class HomePageRequestCallback implements RequestListener {

	final HomePageFragment fragment;

	public HomePageRequestCallback(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int statusCode, String jsonString) {
		try {
			// 解析结果
			JsonResponse jsonResponse = new JsonResponse();
			JsonParser parser = new JsonParser(jsonResponse, null);
			parser.parseJson(jsonString);
			// A retcode of 0 passes silently; any other value shows the reply's errcode through
			// ErrorHelper.
			int retcode = jsonResponse.getInt("retcode");
			// 请求错误，显示错误信息
			if (retcode != 0) {
				int errcode = jsonResponse.getInt("errcode");
				ErrorHelper.showError(fragment.activity, errcode);
			}
		} catch (Exception ex) {
			// Any exception from parsing or reading the fields lands here and is shown as
			// ErrorHelper code -1.
			ex.printStackTrace();
			ErrorHelper.showError(fragment.activity, -1);
		}
	}

	@Override
	public void onFinish() {
	}
}
