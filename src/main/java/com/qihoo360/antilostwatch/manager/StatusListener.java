/*
 * Receives status and pin status values, optionally with a number.
 */
package com.qihoo360.antilostwatch.manager;

public interface StatusListener {
    void onStatus(int status, int pin_status);

    void onStatusMessage(int status, int pin_status, String number);
}
