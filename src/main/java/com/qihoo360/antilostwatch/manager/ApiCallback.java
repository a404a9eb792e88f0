/*
 * Turns a raw HTTP response body into a call on a DataCallback. The JSON text is parsed into a
 * ResultMap. A retcode of 0 passes the whole map to onSuccess, any other retcode passes errcode to
 * onFailure, and any exception while parsing or casting reports -1.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.ResultMap;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

class ApiCallback implements RequestListener {
    
    final DataCallback listener;
    final QrBindingManager client;
    
    ApiCallback(QrBindingManager client, DataCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int httpCode, String arg1) {
        try {
            ResultMap map = new ResultMap();
            new JsonParser(map, null).parseJson(arg1);
            
            // The unboxing cast throws if retcode is missing or is not an Integer, which lands in
            // the catch and reports -1.
            int retCode = (Integer) map.get("retcode");
            if (retCode == 0) {
                if (listener != null) {
                    listener.onSuccess(map);
                }
            } else {
                int errCode = (Integer) map.get("errcode");
                if (listener != null) {
                    listener.onFailure(errCode);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(-1);
            }
        }
    }

    @Override
    public void onFinish() {
    }

}
