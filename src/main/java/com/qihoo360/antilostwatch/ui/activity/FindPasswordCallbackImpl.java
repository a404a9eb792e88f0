/*
 * Load callback for password recovery. When the load succeeds with no data, it hides the loading
 * dialog, closes the keyboard for both the password and code fields, opens the home screen and
 * finishes this activity. When an error code arrives, it hides the dialog and shows the mapped
 * error message.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadListener;

class FindPasswordCallbackImpl implements LoadListener {
    final FindPasswordActivity activity;

    FindPasswordCallbackImpl(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmpty() {
        activity.dismissDialog(activity.loadingDialog);
        activity.inputMethodManager.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
        activity.inputMethodManager.hideSoftInputFromWindow(activity.smsCodeInput.getWindowToken(), 0);
        Intent intent = new Intent(activity.activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onResult(int errorCode) {
        activity.dismissDialog(activity.loadingDialog);
        ErrorHelper.showError(activity.activity, errorCode);
    }
}
