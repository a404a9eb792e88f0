package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * Post-login work: records the login time and loads the full watch list of the new account into
 * the database. The result goes to listener: onEmpty when done, onResult(errcode) on a server
 * error and onResult(-1) on any other failure.
 */
class LoginTask implements Runnable, SyncCallback {

    private final Context context;
    private final SettingsStore store;
    private final Handler handler;
    LoadListener listener;
    private MyDBHelper dbHelper = null;

    LoginTask(Context context, SettingsStore store, LoadListener listener, Handler handler) {
        // Only the application context is kept, so a pending sync does not hold an activity.
        this.context = context.getApplicationContext();
        this.store = store;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Without a handler the listener runs on whatever thread reports the result.
     */
    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void run() {
        try {
            store.setLastLoginTime(System.currentTimeMillis());
            // A new account always starts from a full list.
            store.setDeviceListUpdateTime(0L);
            // Every successful getHelper here must be matched by exactly one releaseHelper, which
            // finish() does.
            dbHelper = OpenHelperManager.getHelper(context, MyDBHelper.class);
            DeviceSyncManager syncManager = new DeviceSyncManager(context, store, dbHelper);
            syncManager.setListener(this);
            syncManager.startSync();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the helper before the failure is reported, the same order as onComplete and
            // onError.
            finish();
            post(new FailNotifyRunnable(this));
        }
    }

    /**
     * dbHelper is cleared after release, so a second call does not release the helper twice.
     */
    private void finish() {
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    public void onComplete() {
        finish();
        post(new SuccessNotifyRunnable());
    }

    @Override
    public void onError(int errcode) {
        finish();
        // -1 means a failure that is not a server error. Any other code is the server's errcode,
        // passed on.
        if (errcode == -1) {
            post(new FailNotifyRunnable(this));
        } else {
            post(new IndexNotifyRunnable(this, errcode));
        }
    }

    /**
     * Per-device events of the sync are not needed for post-login work.
     */
    @Override
    public void onEvent(DeviceEvent event) {
    }

    private class SuccessNotifyRunnable implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }
}
