/*
 * Mutable record that ErrorHelper fills for each error. type is TYPE_TOAST (1) or TYPE_DIALOG (2),
 * and 0 means neither.
 */
package com.qihoo360.antilostwatch.manager;

public class ErrorInfo {
    public static final int TYPE_TOAST = 1;
    public static final int TYPE_DIALOG = 1 << 1;
    
    public int code = 0;
    public int type = 0;
    public String title = null;
    public String message = null;
    public ErrorCallback callback = null;
}
