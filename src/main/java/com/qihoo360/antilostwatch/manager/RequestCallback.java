/*
 * Receives a device-link query result, or its failure with an error code.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.DeviceLinkMessage;

public interface RequestCallback {
    void onSuccess(DeviceLinkMessage item);

    void onFailure(DeviceLinkMessage item, int errorCode);
}
