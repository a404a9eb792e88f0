/*
 * Receives a result as a number plus a message string.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

public interface ResponseCallback {
    abstract void onResult(int paramInt, String paramString);
}
