/*
 * Receiver that keeps the contact fragment's list in step with push events. Add, accept, remove
 * and quick-add events reload the list only when the payload's device id matches the fragment's
 * deviceId. Watch-accepted and add-watch-success events reload it unconditionally. Each reload
 * calls requestContactList(false).
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

// 联系人广播接收器，相关设备的消息到达时刷新联系人列表
class ContactBroadcastReceiver extends AddWatchSuccessReceiver {
    final WatchContactFragment fragment;

    ContactBroadcastReceiver(WatchContactFragment watchContactFragment) {
        this.fragment = watchContactFragment;
    }

    @Override
    public void onContactAdded(Context context, Intent intent) {
        Activity activity = this.fragment.getActivity();
        // With no live activity, the event falls back to the base receiver's handling and this
        // fragment shows no dialog.
        if (activity == null || activity.isFinishing()) {
            super.onContactAdded(context, intent);
        } else {
            // A missing "data" extra, a payload of another type, or a null device id throws inside
            // the try. The exception is printed and swallowed, so the dialog below still runs.
            try {
                if (((PushMsgWatchContact) intent.getSerializableExtra("data")).getDeviceId().equals(this.fragment.deviceId)) {
                    this.fragment.requestContactList(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The payload is read again outside the try. The request dialog is shown whether or
            // not its device id matched this fragment's device.
            PushMsgWatchContact data = (PushMsgWatchContact) intent.getSerializableExtra("data");
            this.fragment.showPushRequestDialog(context, data);
        }
    }

    @Override
    public void onWatchAccepted(Context context, String deviceId, String newName, String desc) {
        this.fragment.requestContactList(false);
    }

    @Override
    public void onAddWatchSuccess(Context context, String operateType, String deviceId, String name, int state, int isWhite, boolean isSuccess) {
        this.fragment.requestContactList(false);
    }

    @Override
    public void onContactAccepted(Context context, Intent intent) {
        // The base handling runs first, and then the device check decides whether this list is
        // reloaded. The same order is used for removed and quick-add events.
        super.onContactAccepted(context, intent);
        try {
            if (((PushMsgWatchContact) intent.getSerializableExtra("data")).getDeviceId().equals(this.fragment.deviceId)) {
                this.fragment.requestContactList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContactRemoved(Context context, Intent intent) {
        super.onContactRemoved(context, intent);
        try {
            if (((PushMsgWatchContact) intent.getSerializableExtra("data")).getDeviceId().equals(this.fragment.deviceId)) {
                this.fragment.requestContactList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContactQuickAdd(Context context, Intent intent) {
        super.onContactQuickAdd(context, intent);
        try {
            if (((PushMsgWatchContact) intent.getSerializableExtra("data")).getDeviceId().equals(this.fragment.deviceId)) {
                this.fragment.requestContactList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
