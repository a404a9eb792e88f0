/*
 * Handles the device-list reply of a QR bind request. It parses the JSON, looks for the entry
 * whose QR code matches the one being bound, tags that user with corName and hands it to
 * QrBindingManager.bindUser. It then posts a BindResultNotifier on the handler, so the
 * BindCallback hears the outcome on the handler's thread. Success is reported only when a reply
 * with retcode 0 contains a matching entry.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.os.Handler;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.DeviceListParams;
import com.qihoo360.antilostwatch.protocol.DeviceListResponse;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import java.util.Iterator;
import java.util.List;

class BindDeviceCallback implements RequestListener {
    final String corName;

    final Activity activity;

    final Handler handler;

    final BindCallback callback;

    final String qrcode;

    final QrBindingManager owner;

    BindDeviceCallback(QrBindingManager owner, String qrcode, String corName, Activity activity, Handler handler,
            BindCallback callback) {
        this.owner = owner;
        this.qrcode = qrcode;
        this.corName = corName;
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int retCode, String result) {
        // Stays false unless a list entry matches; a null reply or any exception leaves it false.
        boolean bindSuccess = false;

        if (result != null) {
            try {
                DeviceListResponse deviceItem = new DeviceListResponse();
                JsonParser parser = new JsonParser(deviceItem, DeviceListParams.create());
                parser.parseJson(result);

                // A missing retcode makes the unboxing cast throw, and the catch then reports
                // false.
                int retCodeJson = (Integer) deviceItem.get("retcode");
                if (retCodeJson == 0) {
                    User user = null;
                    List deviceList = (List) deviceItem.get("device_list");
                    for (Iterator it = deviceList.iterator(); it.hasNext(); ) {
                        User candidate = (User) it.next();
                        // Case is ignored and the first match wins, so later duplicates are never
                        // bound.
                        if (qrcode.equalsIgnoreCase(candidate.getQrcode())) {
                            user = candidate;
                            bindSuccess = true;
                            break;
                        }
                    }

                    if (user != null) {
                        user.setCorName(corName);
                        owner.bindUser(activity, user, handler);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posted on every path, outside the null check and the try, so the callback always gets
        // exactly one result per reply.
        handler.post(new BindResultNotifier(this, bindSuccess));
    }

    @Override
    public void onFinish() {
    }
}
