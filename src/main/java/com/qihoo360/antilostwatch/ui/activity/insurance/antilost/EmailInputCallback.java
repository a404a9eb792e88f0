/*
 * Confirm step of the family email dialog: reads the EditText used as dialog content and, if the
 * text passes, stores it in familyEmailItem and closes the dialog; otherwise the dialog stays open
 * and an error toast appears.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class EmailInputCallback implements ConfirmListener {

    final EmailClickListener parent;

    EmailInputCallback(EmailClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void handleConfirmation(CustomDialog dialog, View contentView) {
        EditText editText = (EditText) contentView;
        String content = editText.getText().toString();
        // Empty text is accepted as-is, so confirming a blank field clears the stored email
        // instead of being rejected.
        if (TextUtils.isEmpty(content) || InputValidator.isEmail(content)) {
            parent.activity.familyEmailItem.setContent(content);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(parent.activity.activity, R.string.body_famliy_emdail_unvalid_format);
        }
    }
}
