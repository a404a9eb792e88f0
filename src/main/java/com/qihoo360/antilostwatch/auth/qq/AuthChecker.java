package com.qihoo360.antilostwatch.auth.qq;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.account.AuthStore;
import com.qihoo360.antilostwatch.dao.model.ShareAccount;

/**
 * Whether the QQ authorization kept by AuthStore can still be used to share: it must be stored,
 * carry an open id and an access token, and not have expired. expires_in holds the absolute
 * expiry time in ms (see ShareAccountResult).
 */
public class AuthChecker {

    public static boolean isAuthValid(Context context) {
        ShareAccount account = AuthStore.getShareAccount(context);
        // All four must hold; an expiry equal to the current time already counts as expired, and
        // no stored account gives false.
        return account != null && !TextUtils.isEmpty(account.getOpenid())
                && !TextUtils.isEmpty(account.getAccessToken())
                && account.getExpires_in() > System.currentTimeMillis();
    }
}
