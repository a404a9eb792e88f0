/*
 * Wraps the private SharedPreferences file SettingInfo in a process-wide singleton with typed
 * getters and setters for app flags, counters, strings and timestamps. Getters fall back to a
 * fixed default when a key was never written. Setters write through one shared Editor and commit
 * at once, and the boolean-returning ones pass back commit's success flag. Per-device Bluetooth
 * entries, monitor auto-connect entries and setting_ex entries each use two key formats, one built
 * from raw text and one from md5 values. The check and update methods move a raw-format value into
 * the md5-format key and delete the raw key. The account id and the per-device keys depend on
 * session data read from WatchApplication's preferences.
 */
package com.qihoo360.antilostwatch.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.messenger.util.Md5Util;
import com.qihoo360.antilostwatch.WatchApplication;

public class SettingsStore {
    private final String warningTimestampsKey = "pay_lastest_warning_timestamps";
    private Context context;
    private SharedPreferences prefs;
    /**
     * A single Editor, created in the constructor, is shared by every write method below.
     */
    private SharedPreferences.Editor editor;

    private static SettingsStore instance;

    private SettingsStore(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the SettingInfo file readable only by this app.
        this.prefs = this.context.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public static SettingsStore getInstance(Context context) {
        // Locking on the class makes concurrent first calls create a single instance; storing the
        // application context keeps the singleton from holding on to whatever Activity made the
        // first call.
        synchronized (SettingsStore.class) {
            if (instance == null) {
                instance = new SettingsStore(context.getApplicationContext());
            }
        }
        return instance;
    }

    public boolean setCorrectLocationFlag(boolean correctLocationFlag) {
        // commit writes to disk synchronously and returns false if the write fails; each
        // boolean-returning setter here passes that result back.
        return editor.putBoolean("correct_location_flag", correctLocationFlag).commit();
    }

    public boolean isCorrectLocationFlag() {
        return prefs.getBoolean("correct_location_flag", false);
    }

    public boolean isHasShowShortSimTip() {
        // Defaults to true when never written, unlike most flags in this class.
        return prefs.getBoolean("is_has_show_short_sim_tip", true);
    }

    public boolean setHasShowShortSimTip(boolean isHasShowShortSimTip) {
        return editor.putBoolean("is_has_show_short_sim_tip", isHasShowShortSimTip).commit();
    }

    public boolean setShowMyLocation(boolean showMyLocation) {
        return editor.putBoolean("is_show_my_location", showMyLocation).commit();
    }

    public boolean isShowMyLocation() {
        return prefs.getBoolean("is_show_my_location", false);
    }


    public boolean setPushAddUserId(String pushAddUserId) {
        return editor.putString("push_add_user_id", pushAddUserId).commit();
    }

    public String getPushAddUserId() {
        // Unset string keys read back as the empty string.
        return prefs.getString("push_add_user_id", "");
    }

    public String getWatchVersionInfo() {
        return prefs.getString("watch_version_info", "");
    }

    public boolean setWatchVersionInfo(String watchVersionInfo) {
        return editor.putString("watch_version_info", watchVersionInfo).commit();
    }

    public String getDeviceStateInfoCatch() {
        return prefs.getString("device_state_info_catch", "");
    }

    public boolean setDeviceStateInfoCatch(String deviceStateInfoCatch) {
        return editor.putString("device_state_info_catch", deviceStateInfoCatch).commit();
    }

    public String getLastPointPopTime() {
        return prefs.getString("last_point_pop_time", "");
    }

    public boolean setLastPointPopTime(String lastPointPopTime) {
        // Stored as plain text; no parsing or date handling happens here.
        return editor.putString("last_point_pop_time", lastPointPopTime).commit();
    }

    public String getCachePuship() {
        return prefs.getString("cache_puship", "");
    }

    public boolean setCachePuship(String cachePuship) {
        return editor.putString("cache_puship", cachePuship).commit();
    }

    public boolean setLoginExtra(String loginExtra) {
        return editor.putString("login_extra", loginExtra).commit();
    }

    public String getLoginExtra() {
        return prefs.getString("login_extra", "");
    }

    public String getAddWatchRefresh() {
        return prefs.getString("add_watch_refresh", "");
    }

    public boolean setAddWatchRefresh(String addWatchRefresh) {
        return editor.putString("add_watch_refresh", addWatchRefresh).commit();
    }

    public int getMaxUserPushId() {
        // Numeric keys default to 0 when unset.
        return prefs.getInt("max_user_push_id", 0);
    }

    public boolean setMaxUserPushId(int maxUserPushId) {
        return editor.putInt("max_user_push_id", maxUserPushId).commit();
    }

    public boolean isShowCallDialogFlag() {
        return prefs.getBoolean("show_call_dialog_flag", false);
    }

    public boolean setShowCallDialogFlag(boolean showCallDialogFlag) {
        return editor.putBoolean("show_call_dialog_flag", showCallDialogFlag).commit();
    }

    public int getPushRecordRate() {
        return prefs.getInt("push_record_rate", 0);
    }

    public boolean setPushRecordRate(int pushRecordRate) {
        return editor.putInt("push_record_rate", pushRecordRate).commit();
    }

    public boolean isSosDialogFlag() {
        return prefs.getBoolean("sos_dialog_flag", false);
    }

    public boolean setSosDialogFlag(boolean sosDialogFlag) {
        return editor.putBoolean("sos_dialog_flag", sosDialogFlag).commit();
    }

    public int getAppPasswordErrorCount() {
        // The count is stored exactly as given; nothing in this class increments or resets it.
        return prefs.getInt("app_password_error_count", 0);
    }

    public boolean setAppPasswordErrorCount(int appPasswordErrorCount) {
        return editor.putInt("app_password_error_count", appPasswordErrorCount).commit();
    }

    public boolean setAppPassword(String appPassword) {
        return editor.putString("app_password", appPassword).commit();
    }

    public String getAppPassword() {
        return prefs.getString("app_password", "");
    }

    public boolean isAppLock() {
        return prefs.getBoolean("app_lock", false);
    }

    public boolean setAppLock(boolean isAppLock) {
        return editor.putBoolean("app_lock", isAppLock).commit();
    }

    public boolean clearAppPassword() {
        // Deletes the key outright, after which getAppPassword returns the empty default.
        return editor.remove("app_password").commit();
    }

    public boolean isTrackShareFlag() {
        return prefs.getBoolean("track_share_flag", false);
    }

    public boolean setTrackShareFlag(boolean trackShareFlag) {
        return editor.putBoolean("track_share_flag", trackShareFlag).commit();
    }

    public boolean isTrackDialogShown() {
        return prefs.getBoolean("track_dialog_shown", false);
    }

    public boolean setTrackDialogShown(boolean trackDialogShown) {
        return editor.putBoolean("track_dialog_shown", trackDialogShown).commit();
    }

    /**
     * The signed-in account's numeric id (its qid), 0 when nobody is signed in.
     */
    public long getAccountId() {
        try {
            // Any exception, including a qid that Long.parseLong cannot parse, is turned into 0.
            return Long.parseLong(WatchApplication.getPreferences().getQid());
        } catch (Exception e) {
            return 0;
        }
    }

    public int getSystemRecorderIsSupportAmr515() {
        return prefs.getInt("system_recorder_is_support_amr515", 0);
    }

    public boolean setSystemRecorderIsSupportAmr515(int systemRecorderIsSupportAmr515) {
        return editor.putInt("system_recorder_is_support_amr515", systemRecorderIsSupportAmr515).commit();
    }

    public int getPositionType() {
        return prefs.getInt("position_type", 0);
    }

    public boolean setPositionType(int positionType) {
        return editor.putInt("position_type", positionType).commit();
    }

    public boolean isBbsSetMyInfoDialogFlag() {
        return prefs.getBoolean("bbs_set_my_info_dialog_flag", false);
    }

    public boolean setBbsSetMyInfoDialogFlag(boolean bbsSetMyInfoDialogFlag) {
        return editor.putBoolean("bbs_set_my_info_dialog_flag", bbsSetMyInfoDialogFlag).commit();
    }

    public long getDeviceListUpdateTime() {
        // Stored as a long, 0 when never written.
        return prefs.getLong("device_list_update_time", 0);
    }

    public boolean setDeviceListUpdateTime(long updateTime) {
        return editor.putLong("device_list_update_time", updateTime).commit();
    }

    public boolean isPlanIsAdd() {
        // Defaults to true when unset.
        return prefs.getBoolean("plan_is_add", true);
    }

    public boolean setPlanIsAdd(Boolean planIsAdd) {
        // The Boolean argument is unboxed for putBoolean, so passing null throws
        // NullPointerException.
        return editor.putBoolean("plan_is_add", planIsAdd).commit();
    }

    public boolean isFindHasNewGreat() {
        return prefs.getBoolean("find_has_new_great", false);
    }

    public boolean setFindHasNewGreat(boolean findHasNewGreat) {
        return editor.putBoolean("find_has_new_great", findHasNewGreat).commit();
    }

    public long getLastLoginTime() {
        return prefs.getLong("last_login_time", 0);
    }

    public boolean setLastLoginTime(long lastLoginTime) {
        return editor.putLong("last_login_time", lastLoginTime).commit();
    }

    public boolean setAlarmInSz(boolean isAlarm) {
        return editor.putBoolean("is_alram_in_sz", isAlarm).commit();
    }

    public boolean isAlarmInSz() {
        // is_alram_in_sz, is_sos_dont_disturb and is_dont_disturb_mode each default to true when
        // unset.
        return prefs.getBoolean("is_alram_in_sz", true);
    }

    public boolean setSosDontDisturb(boolean flag) {
        return editor.putBoolean("is_sos_dont_disturb", flag).commit();
    }

    public boolean isSosDontDisturb() {
        return prefs.getBoolean("is_sos_dont_disturb", true);
    }

    public boolean setDontDisturbMode(boolean flag) {
        return editor.putBoolean("is_dont_disturb_mode", flag).commit();
    }

    public boolean isDontDisturbMode() {
        return prefs.getBoolean("is_dont_disturb_mode", true);
    }

    public boolean isShowNotification() {
        return prefs.getBoolean("is_show_notification", false);
    }

    public boolean setShowNotification(Boolean isShowNotification) {
        // The Boolean argument is unboxed here too, so null throws NullPointerException.
        return editor.putBoolean("is_show_notification", isShowNotification).commit();
    }

    /**
     * 获取勿扰设置1
     */
    public long getDontDisturbMask1() {
        // Each of the three masks is a separate long key that defaults to 0 when unset.
        return prefs.getLong("is_dont_disturb_mask1", 0);
    }

    /**
     * 设置勿扰设置1
     */
    public boolean setDontDisturbMask1(long dontDisturb_mask) {
        return editor.putLong("is_dont_disturb_mask1", dontDisturb_mask).commit();
    }

    /**
     * 获取勿扰设置2
     */
    public long getDontDisturbMask2() {
        return prefs.getLong("is_dont_disturb_mask2", 0);
    }

    /**
     * 设置勿扰设置2
     */
    public boolean setDontDisturbMask2(long dontDisturb_mask) {
        return editor.putLong("is_dont_disturb_mask2", dontDisturb_mask).commit();
    }

    /**
     * 获取勿扰设置3
     */
    public long getDontDisturbMask3() {
        return prefs.getLong("is_dont_disturb_mask3", 0);
    }

    /**
     * 设置勿扰设置3
     */
    public boolean setDontDisturbMask3(long dontDisturb_mask) {
        return editor.putLong("is_dont_disturb_mask3", dontDisturb_mask).commit();
    }

    public boolean isSelfCloseBt() {
        return prefs.getBoolean("is_self_close_bt", false);
    }

    public boolean setSelfCloseBt(boolean flag) {
        return editor.putBoolean("is_self_close_bt", flag).commit();
    }

    public boolean isMessageBar() {
        return prefs.getBoolean("message_bar", false);
    }

    public boolean setMessageBar(boolean width_full_screen) {
        return editor.putBoolean("message_bar", width_full_screen).commit();
    }

    public void setPayLastestWarningTimestamps(String timestamps) {
        // Unlike the boolean setters, this discards the commit result.
        this.editor.putString(warningTimestampsKey, timestamps).commit();
    }

    public String getPayLastestWarningTimestamps() {
        return this.prefs.getString(warningTimestampsKey, "");
    }

    public boolean isBleConnected(String bleKey) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        // Builds the md5-format key as Md5Util.md5 of the session, then the marker, then
        // Md5Util.md5 of bleKey; for session S and device K that is md5(S) + _is_connect_to_ble_ +
        // md5(K).
        String key = String.format("%s%s%s", Md5Util.md5(appSession), "_is_connect_to_ble_", Md5Util.md5(bleKey));
        // Reads false when the md5-format key was never written.
        return this.prefs.getBoolean(key, false);
    }

    public boolean setBleConnected(String bleKey, boolean isConnected) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        String key = String.format("%s%s%s", Md5Util.md5(appSession), "_is_connect_to_ble_", Md5Util.md5(bleKey));
        return editor.putBoolean(key, isConnected).commit();
    }


    public void removeBleConnected(String bleKey) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        // Removes only the raw-format key, session + marker + bleKey, such as
        // S_is_connect_to_ble_K; the md5-format entry is left alone.
        String key = String.format("%s%s%s", appSession, "_is_connect_to_ble_", bleKey);
        editor.remove(key).commit();
    }

    public boolean hasBleConnected(String bleKey) {
        String key = String.format("%s%s%s", WatchApplication.getPreferences().getAppSession(), "_is_connect_to_ble_", bleKey);
        // Tests for the raw-format key only, so this stays true until that key is removed,
        // whatever the md5-format key holds.
        return this.prefs.contains(key);
    }

    public boolean checkBleConnected(String bleKey) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        boolean isConnected;
        // A raw-format entry takes priority: its value is copied into the md5-format key and the
        // raw key is deleted, so later calls take the else branch.
        if (hasBleConnected(bleKey)) {
            String key = String.format("%s%s%s", appSession, "_is_connect_to_ble_", bleKey);
            isConnected = this.prefs.getBoolean(key, false);
            // The value is already held in isConnected, so it survives the removal of the raw key
            // on the next line.
            setBleConnected(bleKey, isConnected);
            removeBleConnected(bleKey);
        } else {
            isConnected = isBleConnected(bleKey);
        }
        return isConnected;
    }

    public boolean updateBleConnectState(String bleKey, boolean state) {
        if (hasBleConnected(bleKey)) {
            // Dropping the raw key first stops a later checkBleConnected from copying its old
            // value over the state written here.
            removeBleConnected(bleKey);
        }
        return setBleConnected(bleKey, state);
    }

    public boolean isMonitorAutoConnect(String bleKey) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        // Uses the same two-format scheme as the Bluetooth connection entries, with the
        // _monitor_auto_connect_ marker.
        String key = String.format("%s%s%s", Md5Util.md5(appSession), "_monitor_auto_connect_", Md5Util.md5(bleKey));
        return this.prefs.getBoolean(key, false);
    }

    public boolean setMonitorAutoConnect(String bleKey, boolean autoConnect) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        String key = String.format("%s%s%s", Md5Util.md5(appSession), "_monitor_auto_connect_", Md5Util.md5(bleKey));
        return editor.putBoolean(key, autoConnect).commit();
    }

    public void removeMonitorAutoConnect(String bleKey) {
        String appSession = WatchApplication.getPreferences().getAppSession();
        String key = String.format("%s%s%s", appSession, "_monitor_auto_connect_", bleKey);
        editor.remove(key).commit();
    }

    public boolean hasMonitorAutoConnect(String bleKey) {
        String key = String.format("%s%s%s", WatchApplication.getPreferences().getAppSession(), "_monitor_auto_connect_", bleKey);
        return this.prefs.contains(key);
    }

    public boolean updateMonitorAutoConnectState(String bleKey) {
        boolean autoConnect;
        // Moves a raw-format entry into the md5-format key the same way checkBleConnected does,
        // then returns its value.
        if (hasMonitorAutoConnect(bleKey)) {
            String appSession = WatchApplication.getPreferences().getAppSession();
            String key = String.format("%s%s%s", appSession, "_monitor_auto_connect_", bleKey);
            autoConnect = this.prefs.getBoolean(key, false);
            setMonitorAutoConnect(bleKey, autoConnect);
            removeMonitorAutoConnect(bleKey);
        } else {
            autoConnect = isMonitorAutoConnect(bleKey);
        }
        return autoConnect;
    }

    public boolean updateMonitorAutoConnect(String bleKey, boolean autoConnect) {
        if (hasMonitorAutoConnect(bleKey)) {
            // Removes the raw key first so a later updateMonitorAutoConnectState cannot overwrite
            // this value with the old one.
            removeMonitorAutoConnect(bleKey);
        }
        return setMonitorAutoConnect(bleKey, autoConnect);
    }

    public boolean isMonitorOpenBt() {
        return prefs.getBoolean("monitor_open_bt", false);
    }

    public boolean setMonitorOpenBt(boolean monitorOpenBt) {
        return editor.putBoolean("monitor_open_bt", monitorOpenBt).commit();
    }

    public boolean setMonitorOpenNet(boolean monitorOpenNet) {
        return editor.putBoolean("monitor_open_net", monitorOpenNet).commit();
    }

    public boolean isMonitorOpenNet() {
        return prefs.getBoolean("monitor_open_net", false);
    }

    public boolean setMonitorOpenNetDate(String monitorOpenNetDate) {
        return editor.putString("monitor_open_net_date", monitorOpenNetDate).commit();
    }

    public String getMonitorOpenNetDate() {
        return prefs.getString("monitor_open_net_date", "");
    }

    public boolean setMonitorCallbackPhone(String monitorCallbackPhone) {
        return editor.putString("monitor_callback_phone", monitorCallbackPhone).commit();
    }

    public String getMonitorCallbackPhone() {
        return prefs.getString("monitor_callback_phone", "");
    }

    public long getClientFeedbackTimeDay() {
        return prefs.getLong("client_feedback_time_day", 0);
    }

    public boolean setClientFeedbackTimeDay(long mClientFeedbackTimeDay) {
        return editor.putLong("client_feedback_time_day", mClientFeedbackTimeDay).commit();
    }

    public boolean isMapLine() {
        return prefs.getBoolean("map_line", false);
    }

    public boolean setMapLine(boolean line) {
        return editor.putBoolean("map_line", line).commit();
    }

    public boolean isHomeMapLine() {
        return prefs.getBoolean("home_map_line", true);
    }

    public boolean setHomeMapLine(boolean line) {
        return editor.putBoolean("home_map_line", line).commit();
    }

    /**
     * Where the safe-zone screen centres a new zone: 0 the watch's last position, 1 the phone's.
     */
    public int getLocateMode() {
        return prefs.getInt("locate_mode", 0);
    }

    public boolean setLocateMode(int mode) {
        return editor.putInt("locate_mode", mode).commit();
    }

    // legacy key based on hashCode, replaced by the md5 key written in setSettingEx
    public void removeSettingEx(String dataKey) {
        // String.hashCode gives, for example, setting_ex_info_97 for the data key a; a null
        // dataKey throws NullPointerException.
        String key = "setting_ex_info_" + dataKey.hashCode();
        this.editor.remove(key).commit();
    }

    public boolean updateSettingEx(String dataKey, boolean value) {
        // Only the hashCode-format key is checked and removed; the value is always written under
        // the md5-format key by setSettingEx.
        if (hasSettingEx(dataKey)) {
            removeSettingEx(dataKey);
        }
        return setSettingEx(dataKey, value);
    }

    public boolean setSettingEx(String dataKey, boolean value) {
        // This md5 format differs from the key used by hasSettingEx and removeSettingEx, so
        // hasSettingEx does not see values written here.
        String key = "setting_ex_info_" + Md5Util.md5(dataKey);
        return this.editor.putBoolean(key, value).commit();
    }

    public boolean hasSettingEx(String dataKey) {
        String key = "setting_ex_info_" + dataKey.hashCode();
        return this.prefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        // Gives direct access to any key in the same SettingInfo file, with no prefix added.
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void clearAll() {
        // Removes every key in SettingInfo, including the per-device entries in both formats and
        // the setting_ex entries.
        editor.clear().commit();
    }

    public void removeKey(String key) {
        editor.remove(key).commit();
    }

    public boolean setOfflineMapFlag(boolean isOffline) {
        return editor.putBoolean("offline_map_flag", isOffline).commit();
    }

    public boolean isOfflineMapFlag() {
        return prefs.getBoolean("offline_map_flag", false);
    }

    public boolean setLastVersion(int versionCode) {
        return editor.putInt("last_version", versionCode).commit();
    }

    public boolean isBluetoothEnabled() {
        // Reads the adapter state, not preferences; getDefaultAdapter returns null on hardware
        // without Bluetooth, which gives false, and STATE_TURNING_ON already counts as enabled.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter != null && (defaultAdapter.getState() == BluetoothAdapter.STATE_ON ||
                defaultAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON);
    }

    public boolean setTrackT(int indoorTrackTime) {
        return editor.putInt("track_t", indoorTrackTime).commit();
    }

}
