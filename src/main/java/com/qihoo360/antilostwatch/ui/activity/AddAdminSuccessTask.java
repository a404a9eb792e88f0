/*
 * Runnable that closes the loading dialog and shows the admin-added toast on the screen reached
 * through the wrapped task's fragment reference. It returns early if that screen's activity is
 * gone or finishing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class AddAdminSuccessTask implements Runnable {

	final WaitForPhoneTask fragment;

	AddAdminSuccessTask(WaitForPhoneTask fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.fragment.getActivity() == null || fragment.fragment.getActivity().isFinishing()) {
			return;
		}
		// Any failure while dismissing is only logged, so the toast still shows.
		try {
			fragment.fragment.loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToastUtil.showToastById(fragment.fragment.context,
				R.string.add_watch_push_text_add_success_admin);
	}

}
