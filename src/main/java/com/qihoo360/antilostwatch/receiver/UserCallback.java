package com.qihoo360.antilostwatch.receiver;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Result of a watch query.
 */

public interface UserCallback {
    /**
     * Receives the user returned by the server after it is merged locally.
     */
    void onSuccess(User user);
    /**
     * Gets the requested device id, because no server user exists on failure.
     */
    void onFailure(String deviceId);
}
