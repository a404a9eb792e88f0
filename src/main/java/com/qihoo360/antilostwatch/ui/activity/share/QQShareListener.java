/*
 * Handles the results of a QQ share for ShareQQActivity and always finishes the activity. The
 * no-argument a closes it with no toast. a with a d and a with an Object both map a result code to
 * a toast. Code 0 means success; 100014, 100015, 100016 and 100030 show the auth-timeout message
 * and delete the stored share account through AuthStore. Any other code shows share_failed. The
 * error path reads the code from the d's field a; the response path reads it from the parsed "ret"
 * value.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import com.qihoo360.antilostwatch.account.AuthStore;
import com.qihoo360.antilostwatch.account.ShareAccountResult;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.tencent.tauth.b;
import com.tencent.tauth.d;

import org.json.JSONObject;

class QQShareListener implements b {
	final ShareQQActivity activity;
	
	QQShareListener(ShareQQActivity activity){
		this.activity = activity;
	}

	@Override
	public void a() {
		// No toast is shown on this path.
		activity.finish();
	}

	@Override
	public void a(d e) {
		// 100014-100016 and 100030: the stored authorization is no longer valid
		switch (e.a) {
		case 0:
			ToastUtil.showToastById(activity.activity, R.string.share_sucess);
			break;
		case 100014:
		case 100015:
		case 100016:
		case 100030:
			ToastUtil.showToastById(activity.activity,
					R.string.share_failed_auth_timeout);
			AuthStore.deleteShareAccount(activity.activity);
			break;
		default:
			ToastUtil.showToastById(activity.activity, R.string.share_failed);
			break;
		}
		
		activity.finish();
	}

	@Override
	public void a(Object response) {
		try {
			ShareAccountResult result = new ShareAccountResult();
			// A response that is not a JSONObject throws ClassCastException, which the catch turns
			// into share_failed.
			new JsonParser(result, null).parse((JSONObject) response);
			// A missing "ret" value makes the unboxing throw, which also ends in the share_failed
			// toast.
			switch ((Integer) result.get("ret")) {
			case 0:
				ToastUtil.showToastById(activity.activity,
						R.string.share_sucess);
				break;
			case 100014:
			case 100015:
			case 100016:
			case 100030:
				ToastUtil.showToastById(activity.activity,
						R.string.share_failed_auth_timeout);
				AuthStore.deleteShareAccount(activity.activity);
				break;
			default:
				ToastUtil.showToastById(activity.activity,
						R.string.share_failed);
				break;
			}
		} catch (Exception e) {
			ToastUtil.showToastById(activity.activity, R.string.share_failed);
		}
		
		activity.finish();
	}
}
