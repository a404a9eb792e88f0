/*
 * One face entry: id, display name, url and drawable resource id.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

public class ConnectionResult {
    public int faceId;
    public String name;
    public String url;
    public int resourceId;
}
