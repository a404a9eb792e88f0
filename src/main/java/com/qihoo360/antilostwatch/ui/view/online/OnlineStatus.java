/*
 * Simple holder pairing a visibility flag with a tip string.
 */
package com.qihoo360.antilostwatch.ui.view.online;

public class OnlineStatus {
    public boolean visible = false;
    public String tip = "";
}
