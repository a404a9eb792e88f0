/*
 * Listener for NetworkTask; onSuccess is called when the text from decrypt has errno 0.
 */
package com.qihoo360.antilostwatch.net;

public interface SmsCodeCallback extends ResponseListener {

    void onSuccess();
}
