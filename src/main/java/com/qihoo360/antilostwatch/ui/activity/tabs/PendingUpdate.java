/*
 * Holds a deferred tab refresh: the event type and the callback to run.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

public class PendingUpdate {

    public int type;

    public TabRefreshListener callback;
}
