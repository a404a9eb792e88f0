/*
 * Checks the name confirmed in the kid name dialog. An accepted value is written to kidNameItem
 * and the dialog is dismissed; a rejected one leaves the dialog open with a format toast.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BodyInfoNameInputCallback implements InputConfirmListener {

    final BodyInfoNameClickListener clickListener;

    BodyInfoNameInputCallback(BodyInfoNameClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onInputConfirmed(CustomDialog dialog, View contentView) {
        // Throws ClassCastException if the content view is not an EditText.
        EditText editText = (EditText) contentView;
        String input = editText.getText().toString();

        // An empty string skips isValidName and is stored as it is, which clears the name.
        if (TextUtils.isEmpty(input) || InputValidator.isValidName(input)) {
            clickListener.activity.kidNameItem.setContent(input);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(clickListener.activity.context,
                    R.string.body_baby_name_not_valid_format);
        }
    }
}
