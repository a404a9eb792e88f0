package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;

/**
 * Result of an add-device request; -1 means the reply could not be parsed.
 */
public interface AddDeviceCallback {
    public void onSuccess(ProcessStateMessage item);

    public void onFailure(int errorCode);
}
