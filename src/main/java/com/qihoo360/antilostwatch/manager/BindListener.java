/*
 * Callbacks a bind task uses to report failure and dialog events.
 */
package com.qihoo360.antilostwatch.manager;

public interface BindListener {
    public void onFailed();

    public void onDialogConfirm();

    public void onDialogShown();
}
