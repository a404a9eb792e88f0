// Stand-in for the maker's sign-in SDK class com.qihoo360.accounts.api.util.PasswordEncoder (not
// published): the password hash sent to the server, the lowercase hex MD5 of the UTF-8 password
// (the same hash the app's login and registration send, see com.qihoo360.accounts.a.a.f).
package com.qihoo360.accounts.api.util;

public final class PasswordEncoder {
    private PasswordEncoder() {
    }

    public static String encode(String password) {
        return com.qihoo360.accounts.a.a.f.a(password);
    }
}
