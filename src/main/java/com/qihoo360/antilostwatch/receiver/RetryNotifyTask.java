package com.qihoo360.antilostwatch.receiver;

/**
 * Shows the add request dialog with the memo name of the local user.
 */
class RetryNotifyTask implements Runnable {

    final WatchResultCallback owner;

    RetryNotifyTask(WatchResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted only when owner.user is non-null and not an admin, so getNameMemo has a user to
        // read.
        owner.receiver.showAddRequestDialog(this.owner.context, this.owner.deviceId, this.owner.watchName, this.owner.watchImei, this.owner.user.getNameMemo(), this.owner.watchPhone);
    }
}
