package com.qihoo360.antilostwatch.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.CustomDialogActivity;

/**
 * 检查更新: runs one update check and stays until its answer. A new version is shown by
 * UpdateReceiver (CustomDialogActivity type 1); no new version or an error is told in a toast.
 * While a download runs it shows the download dialog (type 0) instead.
 */
public class CheckUpgradeActivity extends Activity {
    /**
     * Matched through registerReceiver, so these must be exactly the actions the sender
     * broadcasts.
     */
    private static final String ACTION_UPDATE_HAS_NEW_VERSION = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_HAS_NEW_VERSION";
    private static final String ACTION_UPDATE_NO_NEW_VERSION = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_NO_NEW_VERSION";
    private static final String ACTION_UPDATE_ERROR = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_ERROR";

    private BroadcastReceiver receiver = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckUpgradeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While a download runs, this shows the download dialog instead of starting a second
        // check, and closes at once.
        if (UpdateManager.updating) {
            Intent intent = new Intent(this, CustomDialogActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.layout_check_upgrade);
        // Registered before the check starts, so an answer cannot arrive before there is a
        // receiver.
        receiver = new CheckResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_HAS_NEW_VERSION);
        filter.addAction(ACTION_UPDATE_NO_NEW_VERSION);
        filter.addAction(ACTION_UPDATE_ERROR);
        registerReceiver(receiver, filter);
        // Non-zero means no network. No broadcast will come, so the activity closes itself after
        // the toast.
        if (UpdateManager.checkForUpdate(this, 1) != 0) {
            ToastUtil.showToastById(this, R.string.update_content_error_check_net);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // receiver is null when onCreate returned early for a running download.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    private class CheckResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_UPDATE_NO_NEW_VERSION.equals(action)) {
                ToastUtil.showToastById(CheckUpgradeActivity.this, R.string.update_no_new_version);
            } else if (ACTION_UPDATE_ERROR.equals(action)) {
                // An error without error_msg closes the screen without a toast.
                String msg = intent.getStringExtra("error_msg");
                if (msg != null) {
                    ToastUtil.showToast(CheckUpgradeActivity.this, msg);
                }
            }
            // Each of the three actions ends the check screen, a new version included.
            finish();
        }
    }
}
