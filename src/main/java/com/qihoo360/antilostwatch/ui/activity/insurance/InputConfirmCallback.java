/*
 * Called when an input dialog is confirmed; implementations check the content view and decide
 * whether to dismiss.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public interface InputConfirmCallback{
void onInputConfirm(CustomDialog dialog, View content);
}
