/*
 * Broadcast receiver that passes each SMS body in an incoming broadcast to the owning
 * ConnectivityMonitor, then has the monitor unregister its SMS observer.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

class SmsReceiver extends BroadcastReceiver {

    final ConnectivityMonitor owner;

    SmsReceiver(ConnectivityMonitor monitor) {
        owner = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Raw PDUs come from the pdus extra; each parsed message with a non-empty body goes to
        // handleSmsBody in PDU order.
        Object[] messages = (Object[]) extras.get("pdus");
        for (Object obj : messages) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) obj);
            if (message != null && !TextUtils.isEmpty(message.getMessageBody())) {
                owner.handleSmsBody(message.getMessageBody());
            }
        }

        // Called once, after every PDU has been handled.
        owner.unregisterSmsObserver(owner.context);
    }
}
