/*
 * Parses a device-link query reply into a DeviceLinkMessage and reports it to the RequestCallback.
 * A reply with retcode 0 goes to onSuccess; any other retcode goes to onFailure with the message
 * and its errcode. A null callback means the result is parsed and then dropped.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.DeviceLinkMessage;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

class QueryCallback implements RequestListener {
    final RequestCallback callback;

    final QrBindingManager owner;

    QueryCallback(QrBindingManager owner, RequestCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int retCode, String result) {
        try {
            DeviceLinkMessage item = new DeviceLinkMessage();
            JsonParser parser = new JsonParser(item, null);
            parser.parseJson(result);

            int retCodeJson = (Integer) item.get("retcode");
            if (retCodeJson == 0) {
                if (callback != null) {
                    callback.onSuccess(item);
                }
            } else {
                int errorCode = (Integer) item.get("errcode");
                if (callback != null) {
                    callback.onFailure(item, errorCode);
                }
            }
        } catch (Exception e) {
            // A null reply, invalid JSON, or a missing retcode or errcode lands here and reports
            // failure with no message and code -1.
            if (callback != null) {
                callback.onFailure(null, -1);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
