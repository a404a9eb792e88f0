/*
 * Reports whether a binding succeeded, along with a user id string.
 */
package com.qihoo360.antilostwatch.manager;

public interface BindCallback {
    void onBindResult(boolean succ, String uid);
}
