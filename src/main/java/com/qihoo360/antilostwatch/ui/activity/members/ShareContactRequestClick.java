/*
 * Confirm click that sends a contact request for the given device, using the push message's
 * requester number, and then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 发送联系人请求并关闭对话框
class ShareContactRequestClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final String deviceId;
    final PushMsgWatchContact contact;
    final CustomDialog dialog;

    ShareContactRequestClick(WatchContactFragment fragment, String deviceId, PushMsgWatchContact contact, CustomDialog
            dialog) {
        this.fragment = fragment;
        this.deviceId = deviceId;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The request goes out before the dismiss, so if sendContactRequest throws, the dialog
        // stays open.
        this.fragment.sendContactRequest(this.deviceId, this.contact.getRequesterNumber());
        this.dialog.dismiss();
    }
}
