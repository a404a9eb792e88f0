/*
 * Runnable that reloads the contact fragment's list by calling requestContactList(false), so a
 * reload can be scheduled as a task.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

// 刷新联系人列表
class RefreshContactsTask implements Runnable {
    final WatchContactFragment fragment;

    RefreshContactsTask(WatchContactFragment watchContactFragment) {
        this.fragment = watchContactFragment;
    }

    @Override
    public void run() {
        this.fragment.requestContactList(false);
    }
}
