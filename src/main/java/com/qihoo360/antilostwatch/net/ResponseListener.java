/*
 * Error callback shared by all the request listeners; the code is an errno, a connection code, -1
 * or -2.
 */
package com.qihoo360.antilostwatch.net;

public interface ResponseListener {
    void onError(int code, String msg);
}
