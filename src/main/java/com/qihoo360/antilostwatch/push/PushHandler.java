/*
 * Handler that turns message codes into calls on a PushRequestManager: 0 advances the stage timer,
 * 1 hands a message to the queue thread, 2 completes a message and 3 confirms one. Once the
 * manager reports it is stopped, the next message to arrive drops the reference, and every later
 * message does nothing.
 */
package com.qihoo360.antilostwatch.push;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

/**
 * 推送逻辑独立封装为app层的api接口.
 */
class PushHandler extends Handler {
    private PushRequestManager manager;

    public PushHandler(PushRequestManager manager) {
        this.manager = manager;
    }


    @Override
    public void handleMessage(Message msg) {
        if (manager != null) {
            if (manager.isStopped()) {
                manager = null;
                return;
            }
            switch (msg.what) {
                case 0:
                    manager.advanceStage();
                    break;

                case 1:
                    manager.dispatchToLooper((PushMessage) msg.obj);
                    break;

                case 2:
                    manager.completeMessage((PushMessage) msg.obj);
                    break;
                case 3:
                    manager.confirmMessage((PushMessage) msg.obj);
                    break;
            }
        }
    }
}
