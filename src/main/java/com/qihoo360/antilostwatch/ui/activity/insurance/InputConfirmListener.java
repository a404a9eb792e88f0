/*
 * Callback for a confirmed input dialog, given the dialog and its content view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public interface InputConfirmListener {

    void onInputConfirmed(CustomDialog dialog, View contentView);
}
