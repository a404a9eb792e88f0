package com.qihoo360.antilostwatch.net;

/**
 * Registration outcome. li may be null when the response's data block could not be parsed.
 */
public interface RegistRequestListener extends ResponseListener {

    void onSuccess(LoginResult li);
}
