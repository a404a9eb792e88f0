/*
 * Callback from TrackViewToolsBar to its host, fed the command codes 15, 16, 22 and status 2000.
 */
package com.qihoo360.antilostwatch.ui.view;

public interface ToolsBarActionListener {
    public abstract void onStatusChanged(int i);
    public abstract void onResult(int i, String s, int j);
    public abstract void onStop(int i);
    public abstract void onRequest(int i);
}
