package com.qihoo360.antilostwatch.manager;

/**
 * Action run once an error has been shown to the user.
 */
public interface ErrorCallback {
    
    void onError();
    
}
