package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;

/**
 * Result of a time sync request; -1 means the reply could not be parsed.
 */
public interface SyncCallback2 {
    public void onSuccess(ProcessStateMessage item);

    public void onFailure(int errorCode);
}
