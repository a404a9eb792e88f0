/*
 * Runnable that, when run, asks the contact fragment to reload its list with
 * requestContactList(false).
 */
package com.qihoo360.antilostwatch.ui.activity.members;

// 刷新联系人列表
class ReloadContactsTask implements Runnable {
    final WatchContactFragment fragment;

    ReloadContactsTask(WatchContactFragment watchContactFragment) {
        this.fragment = watchContactFragment;
    }

    @Override
    public void run() {
        this.fragment.requestContactList(false);
    }
}
