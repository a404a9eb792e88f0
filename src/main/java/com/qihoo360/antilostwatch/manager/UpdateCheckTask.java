/*
 * Runs on the checker's own thread. It fetches the update JSON and parses it. When at least one
 * model entry results, it stores the map on the checker and saves the raw JSON. It then reports
 * the outcome.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.WatchApplication;

import java.util.Map;

class UpdateCheckTask implements Runnable {
    final UpdateCheckCallback callback;

    final UpdateChecker owner;

    UpdateCheckTask(UpdateChecker owner, UpdateCheckCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean updateSuccess = false;

        try {
            String json = ServerApi.fetch(UpdateChecker.updateUrl);
            Map infos = owner.parseUpdateInfos(json);
            if (infos != null && infos.size() > 0) {
                owner.updateInfos = infos;
                owner.saveVersion(WatchApplication.appContext, json);
                updateSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs on this worker thread, not the UI thread. It gets false after any
        // exception or an empty result.
        if (callback != null) {
            callback.onResult(updateSuccess);
        }
    }
}
