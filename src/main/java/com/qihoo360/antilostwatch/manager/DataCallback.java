/*
 * Receives a parsed result map on success, or an error code.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.ResultMap;

public interface DataCallback {
    public void onSuccess(ResultMap resultMap);

    public void onFailure(int errorCode);
}
