/*
 * Handles the three QQ login callbacks for ShareQQActivity. The no-argument a shows a cancel
 * toast. a with a d shows an auth failure toast. a with an Object parses the reply as JSON into a
 * ShareAccountResult. That path saves a ShareAccount through AuthStore when "ret" is 0, and shows
 * a success or failure toast. Every path ends by finishing the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import com.qihoo360.antilostwatch.account.AuthStore;
import com.qihoo360.antilostwatch.account.ShareAccountResult;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.dao.model.ShareAccount;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.tencent.tauth.b;

class QQLoginListener implements b {
	final ShareQQActivity activity;
	
	QQLoginListener(ShareQQActivity activity){
		this.activity = activity;
	}

	@Override
	public void a() {
		ToastUtil.showToastById(activity.activity, R.string.share_cancel);
		activity.finish();
	}

	@Override
	public void a(com.tencent.tauth.d uiError) {
		ToastUtil.showToastById(activity.activity, R.string.auth_failed);
		activity.finish();
	}

	@Override
	public void a(Object obj) {
		try {
			ShareAccountResult result = new ShareAccountResult();
			// The reply object is parsed from its toString form, so any object whose text is JSON
			// is accepted.
			new JsonParser(result, null).parseJson(obj.toString());

			// If "ret" is missing, unboxing null throws, and the catch below reports auth_failed.
			int ret = (Integer) result.get("ret");
			if (ret == 0) {
				// 保存授权账户
				ShareAccount account = (ShareAccount) result.get(null);
				if (account != null) {
					AuthStore.saveShareAccount(activity.activity, account);
				}

				ToastUtil.showToastById(activity.activity, R.string.auth_sucess);
			} else {
				ToastUtil.showToastById(activity.activity, R.string.auth_failed);
			}
		} catch (Exception e) {
			ToastUtil.showToastById(activity.activity, R.string.auth_failed);
		}
		
		// Runs after success, failure and exceptions alike.
		activity.finish();
	}
}
