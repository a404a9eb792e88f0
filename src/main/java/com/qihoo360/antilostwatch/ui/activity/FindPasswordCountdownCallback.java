/*
 * Handles the reply to an SMS-code request and keeps a 120-second resend cooldown. It stores the
 * elapsedRealtime of each successful send, keyed by phone number, in the application's data cache;
 * success starts a full countdown, and code 1401 resumes from the stored time.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.SystemClock;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.SmsCodeCallback;

import java.util.HashMap;

class FindPasswordCountdownCallback implements SmsCodeCallback {
    final FindPasswordActivity activity;
    final String phone;

    FindPasswordCountdownCallback(FindPasswordActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess() {
        activity.startCountdown(120);
        WatchApplication app = (WatchApplication) (activity.getApplication());
        app.getDataCache().put(phone, SystemClock.elapsedRealtime());
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Negative codes go to the shared error mapper; positive codes other than 1401 show the
        // server message, or the generic code -2 when no message came.
        if (errorCode < 0) {
            ErrorHelper.showError(activity.activity, errorCode);
        } else if (errorCode == 1401) {
            // resume the countdown from the last recorded send time
            WatchApplication app = (WatchApplication) (activity.getApplication());
            HashMap cache = app.getDataCache();
            Long nowLong = (Long) cache.get(phone);
            long last = (nowLong != null ? nowLong.longValue() : 0);
            long now = SystemClock.elapsedRealtime();
            // Example: a send at 50,000 ms with now at 95,500 ms gives delta 45 and left 75; a
            // missing entry uses last 0, which usually drives left far below zero.
            long delta = (now - last) / 1000;
            int left = (120 - (int) delta);
            // Out-of-range values, meaning the window has passed or the stored time is later than
            // now, restart a full 120-second window and record it.
            if (left <= 0 || left > 120) {
                cache.put(phone, SystemClock.elapsedRealtime());
                left = 120;
            }
            activity.startCountdown(left);
        } else if (msg == null) {
            ErrorHelper.showError(activity.activity, -2);
        } else {
            ToastUtil.showToast(activity.activity, msg);
        }
    }
}
