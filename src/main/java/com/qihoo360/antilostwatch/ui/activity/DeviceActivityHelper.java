/*
 * Static helpers for device order. One runs SyncUserOrderTask on a new background thread. The
 * other reads a userOrder id array from the stored login extra and writes a deviceOrder rank to
 * each listed user in the database.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceActivityHelper {
    public static void startOrderSync(Context context) {
        new Thread(new SyncUserOrderTask(context)).start();
    }

    /**
     * Returns true only when the array is non-empty and the database holds two or more users;
     * otherwise, or when any step throws (for example a missing userOrder key), it returns false.
     */
    public static boolean sortUsersByOrder(Context context) {
        boolean sorted = false;
        try {
            final String settings = SettingsStore.getInstance(context).getLoginExtra();
            JSONObject jobj = new JSONObject(settings);
            JSONArray jarr = jobj.getJSONArray("userOrder");
            if (jarr != null && jarr.length() > 0) {
                MyDBHelper dbHelper = OpenHelperManager.getHelper(
                        context.getApplicationContext(), MyDBHelper.class);
                List<User> users = dbHelper.getUserDao().queryBuilder()
                        .orderBy("deviceOrder", false).query();
                if (users != null && users.size() > 1) {
                    sorted = true;
                    for (User user : users) {
                        user.setDeviceOrder(0);
                        // users listed earlier in the order array get a higher order value
                        for (int i = 0; i < jarr.length(); i++) {
                            if (user.getId().equals(jarr.get(i))) {
                                // With three ids, the first gets 6, the second 5 and the third 4,
                                // so listed users rank above unlisted ones at 0; only matched
                                // users are saved.
                                user.setDeviceOrder(2 * jarr.length() - i);
                                CommonUtils.saveUser(dbHelper, user,
                                        null);
                                break;
                            }
                        }
                    }
                    return true;
                }
            }
            sorted = false;
        } catch (Exception e) {
        }
        return sorted;
    }
}
