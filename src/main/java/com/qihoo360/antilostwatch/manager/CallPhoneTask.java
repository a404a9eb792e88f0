/*
 * Starts a phone call to the given number with an ACTION_CALL intent, or shows an error toast when
 * the number is null or empty.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Intent;
import android.net.Uri;

import com.qihoo360.antilostwatch.elder.R;

class CallPhoneTask implements Runnable {
    final String phoneNumber;

    final UserSyncHelper owner;

    CallPhoneTask(UserSyncHelper owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        if (phoneNumber != null && phoneNumber.length() != 0) {
            Intent intent = new Intent("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // This flag lets startActivity be called from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startActivity(intent);
        } else {
            ToastUtil.showToastById(owner.context, R.string.remotecontrol_error_phone_is_null);
        }
    }
}
