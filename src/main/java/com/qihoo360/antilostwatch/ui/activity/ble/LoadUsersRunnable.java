/*
 * Deferred task posted from onCreate that builds the user rows by calling loadUsers.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

class LoadUsersRunnable implements Runnable {
    final BleSettingActivity activity;

    LoadUsersRunnable(BleSettingActivity bleSettingActivity) {
        this.activity = bleSettingActivity;
    }

    @Override
    public void run() {
        activity.loadUsers();
    }
}
