package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.http.RequestListener;

import org.json.JSONObject;

/**
 * Reply to the remote buzzer command sent by setRemoteMonitor. On retcode 0 the requested state
 * is kept and the monitor state refreshed; otherwise the server's errcode (or -1 for an unreadable
 * reply) is shown.
 */
class RemoteMonitorCallback implements RequestListener {
    final BluetoothMonitor monitor;
    final boolean open;

    RemoteMonitorCallback(BluetoothMonitor monitor, boolean open) {
        this.monitor = monitor;
        this.open = open;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int statusCode, String response) {
        int errcode;
        try {
            // A reply that is not a JSON object, or has no retcode, ends in the catch as -1.
            JSONObject json = new JSONObject(response);
            if (json.getInt("retcode") == 0) {
                // monitorEnabled changes only on success, so a refused command leaves the state as
                // it was.
                monitor.monitorEnabled = open;
                monitor.notifyMonitorUpdate();
                return;
            }
            // An errcode missing from a failed reply becomes -1.
            errcode = json.optInt("errcode", -1);
        } catch (Exception e) {
            errcode = -1;
        }
        ErrorHelper.showError(monitor.context, errcode);
    }

    @Override
    public void onFinish() {
    }
}
