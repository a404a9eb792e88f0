/*
 * Validates the text confirmed in the kid ID card dialog. It either stores the text in the
 * activity's kidIdcardItem and closes the dialog, or keeps the dialog open and shows a format
 * toast.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BodyInfoIdCardInputCallback implements InputConfirmListener {

    final BodyInfoIdCardClickListener clickListener;

    BodyInfoIdCardInputCallback(BodyInfoIdCardClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onInputConfirmed(CustomDialog dialog, View contentView) {
        // Casts the dialog's content view to EditText; any other view type throws
        // ClassCastException.
        EditText editText = (EditText) contentView;
        String input = editText.getText().toString();

        // Empty input is accepted and clears the item; a non-empty value is accepted for any
        // validateIdCard result other than -1.
        if (TextUtils.isEmpty(input) || InputValidator.validateIdCard(input) != -1) {
            clickListener.activity.kidIdcardItem.setContent(input);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(clickListener.activity.context,
                    R.string.body_famliy_idcard_not_valid_format);
        }
    }
}
