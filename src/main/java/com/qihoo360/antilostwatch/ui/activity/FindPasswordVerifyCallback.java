/*
 * Receives the result of submitting a new password with its SMS code. On an error it hides the
 * loading dialog, shows a message and then reopens the keyboard on the password field. On a
 * user-info reply it saves the phone number, then either passes the login result to the activity
 * or returns the password to the caller, and finishes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.LoginResult;
import com.qihoo360.antilostwatch.net.UserInfoCallback;

class FindPasswordVerifyCallback implements UserInfoCallback {
    final FindPasswordActivity activity;
    final String phone;
    final String password;

    FindPasswordVerifyCallback(FindPasswordActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onError(int errorCode, String msg) {
        activity.dismissDialog(activity.loadingDialog);
        // Order matters: negative codes and missing messages go to the shared mapper first, so the
        // five listed codes get their own strings only when a message was also sent. Any other
        // code shows the server's message as is.
        if (errorCode < 0) {
            ErrorHelper.showError(activity.activity, errorCode);
        } else if (msg == null) {
            ErrorHelper.showError(activity.activity, -2);
        } else if (errorCode == 1351) {
            ToastUtil.showToastById(activity.activity, R.string.login_forgot_error_1351);
        } else if (errorCode == 1353) {
            ToastUtil.showToastById(activity.activity, R.string.login_forgot_error_1353);
        } else if (errorCode == 1060) {
            ToastUtil.showToastById(activity.activity, R.string.login_forgot_error_1060);
        } else if (errorCode == 1070) {
            ToastUtil.showToastById(activity.activity, R.string.login_forgot_error_1070);
        } else if (errorCode == 1090) {
            ToastUtil.showToastById(activity.activity, R.string.login_forgot_error_1090);
        } else {
            ToastUtil.showToast(activity.activity, msg);
        }
        activity.handler.postDelayed(new FindPasswordShowKeyboardRunnable(this), 50);
    }

    @Override
    public void onUserInfo(LoginResult result) {
        WatchApplication.getPreferences().saveTelNum(phone);
        if (result != null) {
            activity.handleResetResult(result);
        } else {
            activity.dismissDialog(activity.loadingDialog);
            Intent data = new Intent();
            data.putExtra("password", password);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }
}
