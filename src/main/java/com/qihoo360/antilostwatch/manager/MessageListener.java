/*
 * Receives the events WatchMessageQueue dispatches on its own thread: push messages, online
 * status, device status changes, sync results and notices.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.ui.view.online.OnlineStatus;

public interface MessageListener {
    public void onPushMessage(PushMessage mRemote);

    public void onOnlineMessage(OnlineStatus onlineStatus);

    public void onStatusChanged(String deviceId, int statusValue);

    public void onSyncResult(String deviceId, boolean mRemote, boolean mStartup);

    public void onNotice(String mWords);
}
