package com.qihoo360.antilostwatch.util;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Checks on a watch user's local state.
 */
public class UserStateUtils {

    /**
     * True when the user was edited on this phone (hasEdit), so the account's copy of it has to be
     * brought up to date.
     */
    public static boolean needsSync(User user) {
        // A null user never needs a sync.
        return user != null && user.isHasEdit();
    }
}
