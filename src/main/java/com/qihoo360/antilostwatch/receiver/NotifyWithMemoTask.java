package com.qihoo360.antilostwatch.receiver;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Shows the add request dialog with the memo name of the server's user.
 */
class NotifyWithMemoTask implements Runnable {
    final WatchResultCallback owner;
    final User user;

    NotifyWithMemoTask(WatchResultCallback owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run() {
        // Uses the server user's memo name, not the local one; a null server user would throw on
        // the handler thread.
        owner.receiver.showAddRequestDialog(owner.context, owner.deviceId, owner.watchName, owner.watchImei, user.getNameMemo(), owner.watchPhone);
    }
}
