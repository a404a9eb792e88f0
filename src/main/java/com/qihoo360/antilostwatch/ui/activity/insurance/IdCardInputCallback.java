/*
 * Validates the confirmed ID card text and, if it is acceptable, writes it to parentIdcardView and
 * dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class IdCardInputCallback implements InputConfirmCallback {

    final IdCardClickListener clickListener;

    IdCardInputCallback(IdCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onInputConfirm(CustomDialog dialog, View content) {
        String idCard = ((EditText) content).getText().toString();
        // Only a return of -1 from validateIdCard counts as invalid; any other return value is
        // accepted, as is empty text. A rejected value only triggers a toast, and the dialog stays
        // open.
        if (!TextUtils.isEmpty(idCard)
                && InputValidator.validateIdCard(idCard) == -1) {
            // 不合法
            ToastUtil
                    .showToastById(
                            clickListener.activity.context,
                            R.string.body_famliy_idcard_not_valid_format);
        } else {
            // 合法或者空
            clickListener.activity.parentIdcardView.setContent(idCard);
            dialog.dismiss();
        }
    }

}
