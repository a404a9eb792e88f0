/*
 * Records a finished sign-in and resets per-account state when the signed-in account changes.
 * saveLoginResult writes the user id, qid and cookies to the preferences only when the signature
 * check passes, then calls switchAccount with the new qid on every path, and last stores the
 * nickname if there is one. switchAccount compares that qid with the last one saved: a different
 * account wipes the settings store, profile fields and splash records and clears the app password,
 * while the same account only refreshes the Bluetooth monitor. reportDevice is separate and sends
 * the device id with a listener that ignores every callback.
 */
package com.qihoo360.antilostwatch.net;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.command.PushIdRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.BluetoothMonitor;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SplashRecordStore;

public class AccountStore {
    /**
     * Any exception while building or starting the request is swallowed, so the caller gets no
     * sign that the report failed.
     */
    public static void reportDevice(Context cxt) {
        try {
            RequestListener listener = new EmptyRequestCallback();

            FormRequest request = new PushIdRequest();
            request.putParam("action", "set");
            request.putParam("type", "android");
            request.putParam("id", CommonUtils.getDeviceId(cxt));

            RequestThread th = new RequestThread();
            th.setListener(listener);
            th.startRequest(request);
        } catch (Exception e) {
        }
    }

    public static void saveLoginResult(Context cxt, SettingsStore store, LoginResult li) {
        if (AppUtils.checkSignatureMatch(cxt)) {
            WatchApplication.getPreferences().saveUserId(li.username);
            WatchApplication.getPreferences().saveQid(li.qid);
            WatchApplication.getPreferences().saveT(li.tCookie);
            // The T cookie is the token the watch-service requests carry (see CryptoUtil.getKey).
            WatchApplication.getPreferences().saveAppToken(li.tCookie);
            WatchApplication.getPreferences().saveQ(li.qCookie);
            // The statistics user id is the MD5 of the qid, not the raw qid.
            QHStatAgent.setUserId(cxt, Md5Util.md5(li.qid));
        }
        // Called outside the signature check, so the last qid and any account reset still follow
        // this login when the check fails.
        switchAccount(cxt, store, li.qid);
        if (li.nickname != null) {
            WatchApplication.getPreferences().saveNickName(li.nickname);
        }
    }

    public static void switchAccount(Context context, SettingsStore store,String account) {
        // A null or empty last qid counts as a first login: nothing is wiped, but the app password
        // is still cleared below.
        String local = WatchApplication.getPreferences().getLastQid();
        boolean clearPassword = false;
        if (local != null && local.length() > 0) {
            if (!local.equals(account)) {
                /*
                 * 切换帐号
                 */
                boolean planIsAdd = store.isPlanIsAdd();
                // planIsAdd was read before clearAll and is written back after, so it survives the
                // switch; the login extra is set again from the current device info.
                store.clearAll();
                store.setLoginExtra(CommonUtils.getDeviceInfo(context));
                store.setPlanIsAdd(planIsAdd);
                WatchApplication.getPreferences().saveNickName("");
                WatchApplication.getPreferences().saveMyName("");
                WatchApplication.getPreferences().saveMyPhone("");
                try {
                    // The database helper is set before the splash records are cleared; a failure
                    // in either step is only printed and the switch goes on.
                    CommonUtils.setDbHelper(OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class));
                    SplashRecordStore.clearAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearPassword = true;
            } else {
                if (BluetoothServiceHelper.isSupportBLE(context) && store.isShowNotification()) {
                    BluetoothMonitor.getInstance().refreshState();
                }
            }

        } else {
            clearPassword = true;
        }
        // Saved after the comparison, so the next call compares against this account.
        WatchApplication.getPreferences().saveLastQid(account);
        if (clearPassword) {
            WatchApplication.getPasswordManager().setAppPassword("");
        }

        // Runs on every path, including a repeat login of the same account, so the device list
        // update time is reset to 0 each time.
        store.setDeviceListUpdateTime(0);
    }
}
