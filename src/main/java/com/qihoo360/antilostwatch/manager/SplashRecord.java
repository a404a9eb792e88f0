/*
 * Per-device splash state: request date, logged dates, and whether they match.
 */
package com.qihoo360.antilostwatch.manager;

public class SplashRecord {
    public String updateTime;
    public String logDate;
    public boolean shown;
}
