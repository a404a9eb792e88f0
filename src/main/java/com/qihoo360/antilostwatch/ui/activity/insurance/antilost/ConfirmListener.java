/*
 * Callback that runs when an edit dialog is confirmed, given the dialog and its input view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public interface ConfirmListener {
    void handleConfirmation(CustomDialog dialog, View view);
}
