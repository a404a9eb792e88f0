/*
 * Brings the local watch list in line with the server. startSync reads the last stored update time
 * and requests changes since then. DeviceSyncCallback hands the reply to syncDevices, which parses
 * it and deletes, inserts or updates User rows in the database. It then stores the newest update
 * time seen and reports to the SyncCallback. A time of 0 means a full sync, which also removes
 * local watches that the reply no longer lists. DeviceEvents found while parsing reach the same
 * listener through EventDispatcher.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.DeviceListParams;
import com.qihoo360.antilostwatch.protocol.DeviceListResponse;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.DeviceActivityHelper;

import java.util.Iterator;
import java.util.List;

/**
 *         更新手表列表
 */
public class DeviceSyncManager {
    /**
     * Gets DeviceEvents from the parser and forwards them to listener.
     */
    private EventListener eventListener = new EventDispatcher(this);
    private SettingsStore prefs;
    private MyDBHelper dbHelper;
    private Context context;
    /**
     * Package-visible so EventDispatcher can reach it; while null, results and errors are dropped.
     */
    SyncCallback listener;

    public DeviceSyncManager(Context context, SettingsStore prefs, MyDBHelper dbHelper) {
        this.context = context;
        this.prefs = prefs;
        this.dbHelper = dbHelper;
    }

    public void startSync() {
        // The same value is passed to the callback so syncDevices can tell a full sync (0) from an
        // incremental one.
        final long time = getLastSyncTime();
        EnvUtil.requestDeviceList(time, new DeviceSyncCallback(this, time));
    }

    void syncDevices(String result, long time) {
        try {
            DeviceListResponse response = new DeviceListResponse();
            JsonParser parser = new JsonParser(response, DeviceListParams.create());
            parser.setListener(eventListener);
            parser.parseJson(result);
            // A missing retcode makes the cast throw; the catch below turns that into onError(-1).
            int code = (Integer) response.get("retcode");
            if (code == 0) {
                List newly = (List) response.get("device_list");
                List<User> oldly = dbHelper.getUserDao().queryForAll();
                // 同步模式为全量的情况下，本地多余的手表应该删掉，内存中的也同步删掉
                if (time == 0) {
                    // Walks backward, so removing the current element from oldly cannot skip the
                    // next one.
                    for (int i = oldly.size() - 1; i >= 0; i--) {
                        User oldUser = oldly.get(i);
                        User newlyUser = findUser(newly, oldUser.getId());
                        // A watch missing from the reply, or flagged deleted in it, is deleted and
                        // dropped from oldly. A deleted entry also leaves newly, so the loop below
                        // will not delete it a second time.
                        if (newlyUser == null || newlyUser.isDeleted()) {
                            EnvUtil.deleteUser(dbHelper, oldUser.getId());
                            oldly.remove(oldUser);
                            if (newlyUser != null && newlyUser.isDeleted()) {
                                newly.remove(newlyUser);
                            }
                        }
                    }
                }

                // Ends as the largest updateTime in the reply, e.g. 100, 250, 180 gives 250. With
                // no entries it stays 0 and the stored time is left unchanged.
                long lastSyncTime = 0;
                // 更新增量，更新本地数据
                if (newly.size() > 0) {
                    for (Object o : newly) {
                        User user = (User) o;
                        if (lastSyncTime < user.getUpdateTime()) {
                            lastSyncTime = user.getUpdateTime();
                        }

                        // 被删除的手表
                        if (user.isDeleted()) {
                            EnvUtil.deleteUser(dbHelper, user.getId());
                        }
                        // 正常手表
                        else {
                            // Insert or update is chosen by matching the id against the rows read
                            // before this loop.
                            User dbUser = findUser(oldly, user.getId());
                            // 本地没有此手表，保存创建
                            if (dbUser == null) {
                                EnvUtil.saveUser(dbHelper, user, null);
                                // Only watches that are new on this device trigger onDeviceAdded,
                                // which gets their QR code.
                                EnvUtil.onDeviceAdded(context, user.getQrcode());
                            }
                            // 本地已有此手表，保存修改
                            else {
                                EnvUtil.saveUser(dbHelper, user, dbUser);
                            }
                        }
                    }
                    // Re-sorts only when the reply had at least one entry.
                    DeviceActivityHelper.sortUsersByOrder(context);
                }
                if (lastSyncTime != 0) {
                    prefs.setDeviceListUpdateTime(lastSyncTime);
                }

                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                int errcode = response.getInt("errcode");
                notifyError(errcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(-1);
        }
    }

    private void notifyError(int errcode) {
        if (listener != null) {
            listener.onError(errcode);
        }
    }

    /**
     * Linear search by id. Returns null for a null or empty list, a null id, or no match.
     */
    private User findUser(List list, String watchId) {
        User user = null;
        if (list != null && list.size() != 0 && watchId != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                User u = (User)iterator.next();
                if (watchId.equals(u.getId())) {
                    user = u;
                    break;
                }
            }
        }
        return user;
    }

    public void setListener(SyncCallback listener) {
        this.listener = listener;
    }

    public long getLastSyncTime() {
        long lastTime = prefs.getDeviceListUpdateTime();
        // With no current user, a full sync is forced whatever time is stored.
        if (WatchApplication.getCurrentUser() == null) {
            lastTime = 0;
        }
        return lastTime;
    }
}
