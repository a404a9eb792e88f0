/*
 * Handles confirmation of the child-name dialog. Empty text, or text that
 * InputValidator.isValidName accepts, is written to kidNameView and the dialog is dismissed.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BabyNameInputCallback implements InputConfirmCallback {

    final BabyNameClickListener clickListener;

    BabyNameInputCallback(BabyNameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onInputConfirm(CustomDialog dialog, View content) {
        // content must be the EditText the click listener built; any other view makes this cast
        // throw ClassCastException.
        String name = ((EditText) content).getText().toString();
        // Non-empty invalid input only shows a format toast and leaves the dialog open for
        // correction. An empty string is accepted, so the user can clear the name.
        if (!TextUtils.isEmpty(name) &&
                !InputValidator.isValidName(name)) {
            ToastUtil.showToastById(clickListener.activity.context,
                    R.string.body_baby_name_not_valid_format);
        } else {
            // 合法或者空
            clickListener.activity.kidNameView.setContent(name);
            dialog.dismiss();
        }
    }

}
