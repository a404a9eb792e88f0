/*
 * Watches the SMS inbox and forwards the body of a fresh unread message to a handler. On each
 * change it reads only the newest inbox row. It sends a message with what 0 and the body as obj
 * when that row is unread, at most two seconds old and non-empty.
 */
package com.qihoo360.antilostwatch.receiver;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class SmsInboxObserver extends ContentObserver {
    private Handler  handler = null;
    final ConnectivityMonitor owner;

    public SmsInboxObserver(ConnectivityMonitor monitor, Handler handle) {
        // The same handler delivers the change callbacks and receives the forwarded message.
        super(handle);
        owner = monitor;
        handler = handle;
    }

    @Override
    public void onChange(boolean selfChange) {
        Uri inboxUri = Uri.parse("content://sms/inbox");
        Cursor cursor = owner.context.getContentResolver().query(inboxUri, null, null, null,
                "date desc limit 1");
        if (cursor != null) {
            // An empty inbox closes the cursor and returns without sending anything; a null cursor
            // also sends nothing.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String smsBody = cursor.getString(cursor.getColumnIndex("body"));
            long smsReceiveTime = cursor.getLong(cursor.getColumnIndex("date"));
            int isRead = cursor.getInt(cursor.getColumnIndex("read"));
            cursor.close();

            // Example: a message dated 1500 ms ago passes, while one dated 2500 ms ago is treated
            // as an older change and ignored.
            if (isRead == 0 &&
                    System.currentTimeMillis() - smsReceiveTime <= 2 * 1000 &&
                    !TextUtils.isEmpty(smsBody)) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = smsBody;
                handler.sendMessage(msg);
            }
        }
    }
}
