/*
 * Event passed to tab observers: a numeric type plus optional data.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

public class TabEvent {

    public int type;

    public Object data;
}
