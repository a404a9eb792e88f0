/*
 * Resolves a watch by device id on a worker thread. After an optional five-second wait, it either
 * reuses a locally stored user or asks the server. On the server path it decrypts and parses the
 * reply, merges the result into the local database, and reports through UserCallback. The head
 * icon fetch is posted to the receiver's handler.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.http.RequestExecutor;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * Queries the server for a watch and reports the result to a callback.
 */
class AddWatchTask implements Runnable {

    final AddWatchSuccessReceiver receiver;
    final boolean delayed;
    final String deviceId;
    final Context context;
    final UserCallback callback;

    AddWatchTask(AddWatchSuccessReceiver receiver, boolean delayed, String deviceId, Context context, UserCallback callback) {
        this.receiver = receiver;
        this.delayed = delayed;
        this.deviceId = deviceId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A non-delayed run waits five seconds first; an interrupt just ends the wait early.
        if (!this.delayed) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ignored) {
            }
        }

        // Looper.prepare throws if this thread already has a Looper, so each run needs a fresh
        // thread.
        Looper.prepare();
        // A null or empty id ends the task with no callback at all.
        if (this.deviceId != null && this.deviceId.length() != 0) {
            User user = this.receiver.queryUser(this.context, this.deviceId);
            // A local match short-circuits only when not delayed, and then no callback is made. A
            // delayed run always queries the server and passes the possibly null local user to the
            // merge.
            if (user != null && !this.delayed) {
                // The watch is already stored locally
                CommonUtils.processQrcode(context, user.getQrcode());
            } else {
                try {
                    DeviceQueryRequest request = new DeviceQueryRequest();
                    request.putParam("device_id", deviceId);
                    String decryptedResult = CryptoUtil.decrypt(new RequestExecutor().execute(request), CryptoUtil.getKey());
                    DeviceEvent result = new DeviceEvent();
                    new JsonParser(result, null).parseJson(decryptedResult);
                    User serverUser = (User) result.get((String) null);
                    // A missing retcode fails the unboxing and, like any exception here, ends in
                    // onFailure.
                    int resultCode = (Integer) result.get("retcode");
                    if (resultCode == 0) {
                        // The merge runs before the user count below, so that count sees whatever
                        // the merge wrote.
                        CommonUtils.mergeUser(this.receiver.getDbHelper(this.context), serverUser, user);
                        // Check the head icon
                        if (serverUser.getHeadIcon().startsWith("http://")) {
                            String imageUrl = serverUser.getHeadIcon();
                            this.receiver.handler.post(new HeadIconLoadTask(this, imageUrl));
                        }
                        // Only one watch stored: make it the current one
                        if (this.receiver.getDbHelper(this.context).getUserDao().queryForAll().size() == 1) {
                            // With exactly one stored watch the server user becomes current; with
                            // more, the current selection is kept.
                            WatchApplication.setCurrentUser(serverUser);
                        }

                        if (this.callback != null) {
                            this.callback.onSuccess(serverUser);
                        }

                    } else if (this.callback != null) {
                        this.callback.onFailure(deviceId);
                    }
                } catch (Exception e) {
                    // Network, decryption, parse and cast failures all report onFailure with the
                    // requested id.
                    e.printStackTrace();
                    if (this.callback != null) {
                        this.callback.onFailure(deviceId);
                    }

                }
            }
        }
    }
}
