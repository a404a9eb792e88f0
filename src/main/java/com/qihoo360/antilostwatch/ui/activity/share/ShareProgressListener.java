/*
 * Handles the ranking request for ShareDisplayFragment. A result counts as success only with HTTP
 * 200, a non-empty body, retcode 0 and errcode 100. Then the fragment's stats are refreshed and
 * rank is set from calPercent. Every other outcome shows an error through ErrorHelper, sets rank
 * to 0 and redraws the rank text.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.protocol.ResponseData;

import org.json.JSONException;

class ShareProgressListener implements RequestListener {
	final ShareDisplayFragment fragment;

	ShareProgressListener(ShareDisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int statusCode, String rawResponse) {
		// A non-200 status uses error code -1 and never parses the body.
		if (statusCode != 200) {
			fragment.rank = 0;
			fragment.updateRankText(fragment.calories, fragment.rank, fragment.isStayHome);

			ErrorHelper.showError(fragment.activity, -1);

			return;
		}

		if (!TextUtils.isEmpty(rawResponse)) {
			try {
				ResponseData data = new ResponseData();
				new JsonParser(data, null).parseJson(rawResponse);

				int ret = data.getRetcode();

				if (ret == 0) {
					if (data.getErrcode() == 100) {
						fragment.updateStats(fragment.steps, fragment.calories);
						// calPercent is a fraction, and the cast truncates it, so 0.873 gives rank
						// 87.
						fragment.rank = (int) (data.getCalPercent() * 100);
						fragment.updateRankText(fragment.calories, fragment.rank, fragment.isStayHome);
						return;
					}
				}

				// Reached with ret 0 when errcode is not 100, so the error shown uses code 0.
				ErrorHelper.showError(fragment.activity, ret);
			} catch (Exception e) {
				ErrorHelper.showError(fragment.activity, 0);
			}
		} else {
			ErrorHelper.showError(fragment.activity, 0);
		}

		// Shared reset for the parse-error, empty-body and bad-code paths, which all fall through
		// to here.
		fragment.rank = 0;
		fragment.updateRankText(fragment.calories, fragment.rank, fragment.isStayHome);
	}

	@Override
	public void onFinish() {
	}
}
