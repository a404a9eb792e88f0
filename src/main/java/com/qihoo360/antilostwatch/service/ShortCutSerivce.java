package com.qihoo360.antilostwatch.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.ShortCutData;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.ui.activity.shortcut.ShortTransitActivity;

/**
 * Home-screen shortcuts to a watch: each opens ShortTransitActivity with the MD5 of the device id
 * ("uid_md5") and its name ("short_cut_name"). The shortcuts made are kept in the short_cut_data
 * table so they can be renamed or removed with their device.
 */
public class ShortCutSerivce {
    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public static void createShortCut(Context context, User user) {
        String name = nameOf(user);
        // The name installed is the one stored, because uninstall rebuilds the launcher intent
        // from the stored name and MD5.
        install(context, name, Md5Util.md5(user.getId()));
        ShortCutData data = new ShortCutData();
        data.setMd5Uid(Md5Util.md5(user.getId()));
        data.setUid(user.getId());
        data.setShortCutUrl(user.getHeadIcon());
        data.setShortCutName(name);
        data.setUserNameMemo(name);
        // Every getHelper must be matched by releaseHelper, hence the finally.
        MyDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        try {
            helper.getShortCutDataDao().createOrUpdate(data);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * A shortcut with this name that opens the app without choosing a watch.
     */
    public static void createUnboundShortCut(Context context, String name) {
        // No row is stored, so updateShortCut and removeShortCut never touch this shortcut.
        install(context, name, null);
    }

    /**
     * Renames the watch's shortcut when its name changed; nothing without a shortcut.
     */
    public static void updateShortCut(Context context, User user) {
        if (user == null) {
            return;
        }
        ShortCutData data = find(context, user.getId());
        // A rename is an uninstall of the stored shortcut followed by a new one; nothing happens
        // when the name is unchanged.
        if (data != null && !nameOf(user).equals(data.getShortCutName())) {
            uninstall(context, data);
            // This also writes the new name into the stored row.
            createShortCut(context, user);
        }
    }

    public static void removeShortCut(Context context, String deviceId) {
        ShortCutData data = find(context, deviceId);
        if (data == null) {
            return;
        }
        // The broadcast comes before the delete, as its intent is built from the stored row.
        uninstall(context, data);
        MyDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        try {
            helper.getShortCutDataDao().delete(data);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private static String nameOf(User user) {
        String name = user.getNameMemo();
        if (TextUtils.isEmpty(name)) {
            name = user.getName();
        }
        // The memo is preferred over the name; null becomes "" so the name extra and the equals
        // check in updateShortCut never see null.
        return name == null ? "" : name;
    }

    private static ShortCutData find(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        MyDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        try {
            // Only the first row for the uid is read; null when there is none.
            return (ShortCutData) helper.getShortCutDataDao().queryBuilder().where().eq("uid", deviceId)
                    .queryForFirst();
        } catch (Exception e) {
            // A database error is treated as no shortcut.
            e.printStackTrace();
            return null;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private static Intent launchIntent(Context context, String name, String uidMd5) {
        Intent intent = new Intent(context, ShortTransitActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("short_cut_name", name);
        // An unbound shortcut carries no uid_md5 extra.
        if (uidMd5 != null) {
            intent.putExtra("uid_md5", uidMd5);
        }
        return intent;
    }

    private static void install(Context context, String name, String uidMd5) {
        Intent shortcut = new Intent(ACTION_INSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, name, uidMd5));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        context.sendBroadcast(shortcut);
    }

    private static void uninstall(Context context, ShortCutData data) {
        Intent shortcut = new Intent(ACTION_UNINSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, data.getShortCutName());
        // Built by the same launchIntent as install, so the launcher can match the shortcut it
        // made.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                launchIntent(context, data.getShortCutName(), data.getMd5Uid()));
        context.sendBroadcast(shortcut);
    }
}
