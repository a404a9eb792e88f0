/*
 * Receives the result of binding a phone number to a watch and updates the add-watch screen. It
 * closes the loading dialog and shows a success or failure toast, and on success hands the new
 * watch to the screen's success receiver.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BindCallback;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class AddWatchPhoneBindCallback implements BindCallback {

	final AddWatchPhoneFragment fragment;

	AddWatchPhoneBindCallback(AddWatchPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBindResult(boolean success, String phone) {
		// Nothing runs once the activity is detached or finishing, the success receiver included.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			try {
				fragment.loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (success) {
				ToastUtil.showToastById(fragment.context, R.string.add_watch_push_text_add_success_admin);
				// Passes on the stored app session, the bound phone and the screen's QR code, with
				// the three trailing arguments fixed at 1, 1 and true.
				fragment.successReceiver.onAddWatchSuccess(fragment.context, WatchApplication.getPreferences().getAppSession(), phone, fragment.qrcode, 1, 1, true);
			} else {
				ToastUtil.showToastById(fragment.context, R.string.add_watch_push_text_add_fail);
			}
		}

	}

}
