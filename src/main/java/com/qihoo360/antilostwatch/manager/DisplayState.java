/*
 * Plain mutable holder for a state code, an enabled flag and a message.
 */
package com.qihoo360.antilostwatch.manager;

public class DisplayState {
    public int state = 0;
    public boolean enabled;
    public String message = "";
}
