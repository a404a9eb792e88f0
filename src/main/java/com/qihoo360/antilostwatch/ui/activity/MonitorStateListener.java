/*
 * Callback for a monitoring switch, told whether it is now on.
 */
package com.qihoo360.antilostwatch.ui.activity;

public interface MonitorStateListener {
    void onSwitchChanged(boolean enabled);
}
