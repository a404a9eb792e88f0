/*
 * Supplies a shared, lazily created instance with three kinds of helper. It parses a JSON response
 * into ResponseData, sends a device info request, and keeps a per-phone-number string cache. The
 * cache is one JSON object stored as a single string in SettingsStore. Its keys are the MD5 of the
 * phone number, so the raw number never appears as a key. Reads and writes of the cache each parse
 * and rebuild the whole object.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.command.DeviceInfoRequest;
import com.qihoo360.antilostwatch.protocol.ResponseData;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import org.json.JSONObject;

public class RequestManager {
    private static RequestManager instance;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        // Created on the first call and returned on every later call.
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public ResponseData buildRequest(String json) {
        // Parses json into a fresh ResponseData and returns it; no request is sent.
        ResponseData resPonse = new ResponseData();
        JsonParser parserResponse = new JsonParser();
        parserResponse.setResult(resPonse);
        parserResponse.parseJson(json);
        return resPonse;
    }

    public String getStringValue(SettingsStore setting, String phoneNo) {
        // Stays null for a null phone number, an empty or unparsable cache, or a missing key.
        // getString throws for an absent key, and that exception is ignored.
        String recroderInfo = null;
        if (phoneNo != null) {
            String file = setting.getDeviceStateInfoCatch();
            if (file != null && file.length() > 0) {
                try {
                    JSONObject json = new JSONObject(file);
                    String key = Md5Util.md5(phoneNo);
                    recroderInfo = json.getString(key);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return recroderInfo;
    }

    public void putStringValue(SettingsStore setting, String phoneNo, String recroderInfo) {
        // A null number or null value leaves the cache untouched.
        if (phoneNo != null && recroderInfo != null) {
            String file = setting.getDeviceStateInfoCatch();
            JSONObject json = null;
            if (file != null && file.length() > 0) {
                try {
                    json = new JSONObject(file);
                } catch (Exception e) {
                    // do nothing
                }
            }
            // An unparsable stored cache is replaced by an empty object, so the write drops other
            // numbers' entries.
            if (json == null) {
                json = new JSONObject();
            }
            String key = Md5Util.md5(phoneNo);
            try {
                // Overwrites any earlier value for the same number, then writes the whole object
                // back as one string.
                json.put(key, recroderInfo);
                setting.setDeviceStateInfoCatch(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendDeviceRequest(String deviceID, RequestListener requestListener) {
        // Sends a device info request for deviceID on a new RequestThread, with results going to
        // requestListener.
        FormRequest request = new DeviceInfoRequest();
        request.putParam("device_id", deviceID);
        RequestThread reqThread = new RequestThread();
        reqThread.setListener(requestListener);
        reqThread.startRequest(request);
    }

}
