/*
 * Runs on DeviceOperator's handler after a successful removal. It reloads the remaining users,
 * makes the first one current and broadcasts a refresh. It then shows a success toast for the
 * removed user.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;

import java.util.List;

class RefreshUserTask implements Runnable {
    private final DeviceOperator operator;
    private final int mode;

    RefreshUserTask(DeviceOperator operator, int mode) {
        this.operator = operator;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            // Passing false to orderBy sorts deviceOrder descending, so the user with the highest
            // deviceOrder becomes current.
            List users = operator.getDbHelper().getUserDao().queryBuilder().orderBy("deviceOrder", false).query();
            if (users != null && users.size() > 0) {
                WatchApplication.setCurrentUser((User) users.get(0));
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                intent.putExtra("change_today", true);
                operator.context.sendBroadcast(intent);
            } else {
                // With no users left, the current user is cleared and the refresh broadcast goes
                // out without the change_today extra.
                WatchApplication.setCurrentUser(null);
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                operator.context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast shows even if the query failed. Mode 1 uses the clear-data text and any other
        // mode the cancel-attention text, both naming operator.user as it is at run time.
        if (mode == 1) {
            ToastUtil.showToast(operator.context, operator.context.getString(R.string.cleardata_success,
                    operator.user.getNameMemo()));
        } else {
            ToastUtil.showToast(operator.context, operator.context.getString(R.string.cancelattention_success,
                    operator.user.getNameMemo()));
        }
    }
}
