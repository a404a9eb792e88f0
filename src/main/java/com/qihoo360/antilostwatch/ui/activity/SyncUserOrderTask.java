/*
 * Syncs the local device order to the server. It reads all users ordered by deviceOrder, writes
 * their ids as a userOrder array into the stored login-extra JSON, saves that JSON locally, and
 * sends it as the "extra" parameter of an account-extra request. Any exception is only printed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.command.AccountExtraRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.SettingsStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class SyncUserOrderTask implements Runnable {
    final Context context;

    SyncUserOrderTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // orderBy with false sorts descending, so the highest deviceOrder comes first. For
            // example, users with orders 1, 3 and 2 yield the ids of 3, 2, 1.
            List<User> users = OpenHelperManager.getHelper(this.context.getApplicationContext(), MyDBHelper.class).getUserDao().queryBuilder().orderBy("deviceOrder", false).query();

            // With no users, nothing is saved or sent.
            if (users != null && users.size() > 0) {
                SettingsStore settingsStore = SettingsStore.getInstance(this.context);
                String extra = settingsStore.getLoginExtra();

                JSONObject json = null;
                try {
                    // If the stored extra does not parse, or is missing, an empty object is used.
                    // Otherwise existing keys are kept and only userOrder is replaced.
                    json = new JSONObject(extra);
                } catch (Exception e) {
                    json = new JSONObject();
                }

                JSONArray userOrder = new JSONArray();
                for (int i = 0; i < users.size(); i++) {
                    userOrder.put(users.get(i).getId());
                }
                json.put("userOrder", userOrder);

                String extraNew = json.toString();

                // The new extra is stored locally before the request is sent.
                SettingsStore.getInstance(this.context).setLoginExtra(extraNew);

                AccountExtraRequest request = new AccountExtraRequest();
                AsyncRequestTask task = new AsyncRequestTask();
                // The whole extra JSON, not just the order, goes to the server.
                request.putParam("extra", extraNew);
                task.execute(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
