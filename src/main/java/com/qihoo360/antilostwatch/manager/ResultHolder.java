/*
 * Plain mutable pair of a numeric code and a message string.
 */
package com.qihoo360.antilostwatch.manager;

public class ResultHolder {

    public int code;
    public String message;

}
