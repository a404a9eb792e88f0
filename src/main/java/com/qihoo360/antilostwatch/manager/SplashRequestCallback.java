/*
 * Handles the step-log reply for a request started by SplashRecordStore.requestSplash. On retcode
 * 0 it builds a SplashRecord for the request date, saves it through SplashRecordStore.saveRecord,
 * and calls onLoaded with the device id. Any other retcode, or any parse failure, saves nothing
 * and does not notify the listener.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.SplashParams;
import com.qihoo360.antilostwatch.protocol.SplashResponse;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

final class SplashRequestCallback implements RequestListener {
    /**
     * The yyyy-MM-dd date when the request was sent, not when the reply arrived.
     */
    final String date;
    final SettingsStore prefs;
    final String deviceId;
    final SplashListener listener;

    SplashRequestCallback(String requestDate, SettingsStore settings, String deviceId, SplashListener splashListener) {
        this.date = requestDate;
        this.prefs = settings;
        this.deviceId = deviceId;
        this.listener = splashListener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int i, String data) {
        try {
            SplashResponse response = new SplashResponse();
            JsonParser parser = new JsonParser(response, SplashParams.createStepLogMap());
            parser.parseJson(data);
            // A missing retcode makes the cast throw, and the catch skips saving.
            int retcode = (Integer) response.get("retcode");
            if (retcode == 0) {
                SplashRecord record = new SplashRecord();
                record.updateTime = date;
                record.logDate = response.joinDates();
                // shown is set when the joined dates contain the request date as text.
                record.shown = !record.logDate.contains(record.updateTime) ? false : true;
                SplashRecordStore.saveRecord(prefs, deviceId, record);
                if (listener != null) {
                    listener.onLoaded(deviceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {

    }
}
