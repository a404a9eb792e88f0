/*
 * Acts on an intent carrying an MD5 of a user id and a shortcut name. It finds the stored user
 * whose id hashes to that value. When such a user exists and a login token is saved, it makes that
 * user current and stores a ShortCutData row if none exists for that id; otherwise it asks
 * ShortCutSerivce to create an unbound shortcut. It then finishes itself. If the current user
 * changed and a HomeActivity is at index 0 of the application's activity stack, it moves that
 * activity to page 0 and broadcasts a refresh, and finally it launches the app's own package.
 */
package com.qihoo360.antilostwatch.ui.activity.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.ShortCutData;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;

import java.util.List;

public class ShortTransitActivity extends Activity {

    private MyDBHelper dbHelper = null;

    /**
     * Lazily acquires the helper; onDestroy releases it.
     */
    private MyDBHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = OpenHelperManager.getHelper(getApplicationContext(), MyDBHelper.class);
        return dbHelper;
    }

    /**
     * Returns the first row whose uid equals the given id, or null when the id is empty or the
     * query throws.
     */
    @SuppressWarnings("unchecked")
    private ShortCutData findShortCutData(String uid) {
        // 查找
        ShortCutData data = null;
        try {
            if (!TextUtils.isEmpty(uid)) {
                data = (ShortCutData) getDbHelper().getShortCutDataDao().queryBuilder().where().eq("uid", uid)
                        .queryForFirst();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return data;
    }

    /**
     * The given name is stored both as the shortcut name and as the user name memo, and the head
     * icon becomes the shortcut URL.
     */
    private void saveShortCut(User user, String shortCutName, String headIcon) {
        // 存入表
        ShortCutData data = new ShortCutData();
        data.setMd5Uid(Md5Util.md5(user.getId()));
        data.setUid(user.getId());
        data.setShortCutUrl(headIcon);
        data.setShortCutName(shortCutName);
        data.setUserNameMemo(shortCutName);
        getDbHelper().getShortCutDataDao().createOrUpdate(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Declared outside the try so the second block can read them even if the first one throws
        // partway through.
        User chgToUser = null;
        boolean uChanged = false;
        super.onCreate(savedInstanceState);

        try {
            // The extra holds a hash of the user id, not the id itself, so the loop below hashes
            // each stored id to find a match.
            String uid = getIntent().getStringExtra("uid_md5");
            String name = getIntent().getStringExtra("short_cut_name");

            if (!TextUtils.isEmpty(uid)) {
                List<User> userList = getDbHelper().getUserDao().queryBuilder().orderBy("deviceOrder", false)
                        .query();

                if (userList != null && userList.size() > 0) {
                    for (User u : userList) {
                        // The first user whose hashed id matches is chosen.
                        if (Md5Util.md5(u.getId()).equals(uid)) {
                            chgToUser = u;
                            break;
                        }
                    }

                    // A match alone is not enough; without a saved token the launch falls through
                    // to the unbound shortcut.
                    if (chgToUser != null && !TextUtils.isEmpty(WatchApplication.getPreferences().getToken())) {
                        User currentuser = WatchApplication.getCurrentUser();
                        // uChanged becomes true when there was no current user or the ids differ;
                        // re-selecting the same user leaves it false, so no home refresh follows.
                        if (currentuser == null) {
                            uChanged = true;
                        } else {
                            if (!currentuser.getId().equals(chgToUser.getId())) {
                                uChanged = true;
                            }
                        }
                        WatchApplication.setCurrentUser(chgToUser);

                        // 如果有新的用户，则存于表中
                        ShortCutData data = findShortCutData(chgToUser.getId());
                        if (data == null) {
                            saveShortCut(chgToUser, name, chgToUser.getHeadIcon());
                        }
                    } else {
                        ShortCutSerivce.createUnboundShortCut(this, name);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Runs even when the lookup threw, because the exception is swallowed above.
        finish();

        try {
            // All three checks must hold: the stack is non-empty, its first entry is a
            // HomeActivity, and the user actually changed.
            if (WatchApplication.getActivityStack() != null && WatchApplication.getActivityStack().size() > 0
                    && WatchApplication.getActivityStack().get(0) instanceof HomeActivity && uChanged) {
                // 切换至首页
                HomeActivity activity = (HomeActivity) WatchApplication.getActivityStack().get(0);
                activity.selectPage(true, 0);

                // 更改今日数据
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                // The change_today extra asks receivers of the refresh action to update today's
                // data.
                intent.putExtra("change_today", true);
                sendBroadcast(intent);
            }

            // 拉起应用
            AppUtils.launchAppByPackage(this, getPackageName(), null);
        } catch (Exception e1) {
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is released before super.onDestroy, and only if it was acquired.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

}
