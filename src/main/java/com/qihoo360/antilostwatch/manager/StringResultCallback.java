package com.qihoo360.antilostwatch.manager;

/**
 * Receives a result text and an extra text once a request completes.
 */
public interface StringResultCallback {
    void onResult(String result, String extra);
}
