package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.entity.response.QueryResponse;

/**
 * On failure item is null if parsing failed, and the code is then -1.
 */
public interface RequestCallback {
    void onSuccess(QueryResponse item);

    void onFailure(QueryResponse item, int errorCode);
}
