/*
 * Checks the name typed into the edit dialog. If the name is accepted, writes it to the nameItem
 * of the owner's activity and closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class NameConfirmListener implements ConfirmListener {
    final AntilostFormOwner owner;

    NameConfirmListener(AntilostFormOwner owner) {
        this.owner = owner;
    }

    public void handleConfirmation(CustomDialog dialog, View view) {
        String text = ((EditText) view).getText().toString();
        // Empty text is accepted and clears the item, while non-empty text must pass isValidName.
        // Otherwise a toast is shown and the dialog remains open.
        if (TextUtils.isEmpty(text) || InputValidator.isValidName(text)) {
            this.owner.activity.nameItem.setContent(text);
            dialog.dismiss();
            return;
        }
        ToastUtil.showToastById(this.owner.activity.context, (int) R.string.body_baby_name_not_valid_format);
    }
}
