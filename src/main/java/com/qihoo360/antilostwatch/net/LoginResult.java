/*
 * Holds the account, user name, qid, T and Q cookies and nickname that the sign-in requests fill
 * in.
 */
package com.qihoo360.antilostwatch.net;

public class LoginResult {
    public String account;

    public String username;
    public String qid;

    public String tCookie;
    public String qCookie;

    public String nickname;
}
