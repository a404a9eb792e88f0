/*
 * Turns send-text broadcasts into a text message event and hands it to the fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.ui.activity.connection.TextMessageEvent;

class SendTextReceiver extends BroadcastReceiver {
    final IMFragment fragment;

    SendTextReceiver(IMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. model_type defaults to 0 when absent, and text may be null.
        // Any exception from building or adding the event is printed and swallowed, so one bad
        // broadcast does not escape onReceive.
        if ("com.qihoo360.antilostwatch.elder.ACTION_SEND_TEXT_MSG".equals(intent.getAction())) {
            try {
                TextMessageEvent event = new TextMessageEvent();
                event.backgroundId = intent.getIntExtra("model_type", 0);
                event.content = intent.getStringExtra("text");
                this.fragment.addTextMessageEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
