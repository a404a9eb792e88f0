/*
 * Posted by BindDeviceTask; when run, calls onFailed on the task's listener, if one is set.
 */
package com.qihoo360.antilostwatch.manager;

class NotifyFailureTask implements Runnable {
    final BindDeviceTask owner;

    NotifyFailureTask(BindDeviceTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onFailed();
        }
    }
}
