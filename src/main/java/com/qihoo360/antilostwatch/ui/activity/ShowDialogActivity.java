/*
 * Shows a titled alert with the "message" extra when the activity is started with a "function"
 * extra of "SHOW_DIALOG", and its single confirm button is handled by DialogOkListener. On destroy
 * it tries to unregister dialogReceiver and ignores any failure.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

public class ShowDialogActivity extends Activity {
    String message;
    int flags;

    NotificationManager notificationManager;

    ShowDialogActivity selfActivity;
    private LayoutInflater inflater;
    private BroadcastReceiver dialogReceiver = new DialogReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selfActivity = this;

        inflater = LayoutInflater.from(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String function = extras.getString("function");
        // Any other "function" value leaves the activity open with no dialog.
        if (function.equals("SHOW_DIALOG")) {
            String msg = extras.getString("message");
            new AlertDialog.Builder(this).setTitle("长连接")
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogOkListener(this))
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the empty catch lets destruction finish in that case.
        try {
            unregisterReceiver(dialogReceiver);
        } catch (Exception e) {
        }
    }
}
