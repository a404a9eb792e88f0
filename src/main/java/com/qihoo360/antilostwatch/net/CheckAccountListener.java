/*
 * Listener for account existence checks, adding a yes-or-no result to onError.
 */
package com.qihoo360.antilostwatch.net;

public interface CheckAccountListener extends ResponseListener {

    void onResult(boolean exist);  //1037表示帐号已存在
}
