package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;

/**
 * On failure item is null if parsing failed, and the code is then -1.
 */
public interface RequestCallback {
    void onSuccess(ProcessStateMessage item);

    void onFailure(ProcessStateMessage item, int errorCode);
}
