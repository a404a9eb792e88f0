/*
 * Handles a request reply that, on success, records when it happened. On retcode 0 it saves the
 * current time in milliseconds under key with CommonUtils.saveTime and then calls onSuccess. Any
 * other retcode passes the reply's errcode to onFailure. A reply that cannot be parsed, or that
 * lacks retcode or errcode, reports -1.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import java.util.Calendar;

class SaveTimeCallback implements RequestListener {
    final String key;

    final Context context;

    final AddDeviceCallback callback;

    final QrBindingManager owner;

    SaveTimeCallback(QrBindingManager owner, Context context, String key, AddDeviceCallback callback) {
        this.owner = owner;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int retCode, String result) {
        try {
            ProcessStateMessage item = new ProcessStateMessage();
            JsonParser parser = new JsonParser(item, null);
            parser.parseJson(result);

            int retCodeJson = (Integer) item.get("retcode");
            if (retCodeJson == 0) {
                Calendar calendar = Calendar.getInstance();
                long currTime = calendar.getTimeInMillis();
                // The time is saved before onSuccess is called; if saveTime throws, the catch
                // reports -1 instead of success.
                CommonUtils.saveTime(context, key, currTime);
                if (callback != null) {
                    callback.onSuccess(item);
                }
            } else {
                int errorCode = (Integer) item.get("errcode");
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(-1);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
