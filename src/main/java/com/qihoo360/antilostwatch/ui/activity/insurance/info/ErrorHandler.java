/*
 * Turns server error codes into user feedback for the insurance screens. showErrorCode picks a
 * toast string by code and, for many codes, by the caller's type, sending unknown codes to
 * ErrorHelper. Code 511 with a message opens showErrorDialog, whose right button dials through
 * DialNumberListener, which falls back to showCallFailedDialog when dialing fails. Both dialog
 * builders swallow every exception, so a dialog that cannot be built simply does not appear and
 * the caller is not told.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.EmptyHolder;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public class ErrorHandler extends EmptyHolder {

    // type: 0 = insurance, 2 = anti-lost insurance, other = doctor
    public static void showErrorCode(Context context, int errCode, String errMsg, int type) {
        // Type handling varies by code: some codes split three ways (2, 0, else), some test only
        // for 2, some only for 0, and some ignore type; for example, 501 with type 2 takes the
        // else branch, the same as any non-zero type.
        switch (errCode) {
            case 512:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.insure_antilost_device_not_support);
                } else if (type == 0) {
                    ToastUtil.showToastById(context, R.string.insure_device_not_support);
                } else {
                    ToastUtil.showToastById(context, R.string.dcotor_device_not_support);
                }
                break;

            // Only type 2 gets its own string here; type 0 and every other type share one text.
            case 509:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.ins_antilost_err_code_text_haved_bind);
                } else {
                    ToastUtil.showToastById(context, R.string.ins_err_code_text_haved_bind);
                }
                break;

            case 14:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.ins_antilost_err_code_text_not_admin);
                } else {
                    ToastUtil.showToastById(context, R.string.ins_err_code_text_not_admin);
                }
                break;

            // Codes 515 and 516 show the same string whatever the type.
            case 515:
                ToastUtil.showToastById(context, R.string.doctor_err_code_text_not_actived);
                break;

            case 516:
                ToastUtil.showToastById(context, R.string.doctor_err_code_text_already_actived);
                break;

            case 508:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.ins_antilost_err_code_text_not_exist_ins);
                } else {
                    ToastUtil.showToastById(context, R.string.ins_err_code_text_not_exist_ins);
                }
                break;

            case 505:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.ins_antilost_err_code_text_already_actived_ins);
                } else {
                    ToastUtil.showToastById(context, R.string.ins_err_code_text_already_actived_ins);
                }
                break;

            case 506:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.ins_antilost_err_code_text_child_haved_ins);
                } else {
                    ToastUtil.showToastById(context, R.string.ins_err_code_text_child_haved_ins);
                }
                break;

            case 507:
                if (type == 2) {
                    ToastUtil.showToastById(context, R.string.ins_antilost_err_code_text_abve_max_times);
                } else {
                    ToastUtil.showToastById(context, R.string.ins_err_code_text_abve_max_times);
                }
                break;

            // This test is on type 0, so type 2 lands in the else branch along with all other
            // non-zero types.
            case 501:
                if (type == 0) {
                    ToastUtil.showToastById(context, R.string.ins_ret_err_code_parent_id_err);
                } else {
                    ToastUtil.showToastById(context, R.string.doctor_ret_err_code_parent_id_err);
                }
                break;

            // Codes 502 and 503 ignore type.
            case 502:
                ToastUtil.showToastById(context, R.string.ins_ret_err_code_child_id_err);
                break;

            case 503:
                ToastUtil.showToastById(context, R.string.ins_ret_err_code_child_age_err);
                break;

            case 504:
                if (type == 0) {
                    ToastUtil.showToastById(context, R.string.ins_ret_err_code_parent_phone_err);
                } else {
                    ToastUtil.showToastById(context, R.string.doctor_ret_err_code_parent_phone_err);
                }
                break;

            // Codes 510, 513 and 514 also ignore type.
            case 510:
                ToastUtil.showToastById(context, R.string.ins_return_bind_verify_err);
                break;

            case 513:
                ToastUtil.showToastById(context, R.string.insure_verify_send_too_freq);
                break;

            case 514:
                ToastUtil.showToastById(context, R.string.insure_captcha_above_max_times);
                break;

            // A non-empty server message is shown verbatim in the dialog; TextUtils.isEmpty treats
            // null and empty alike, so both fall back to a generic toast.
            case 511:
                if (!TextUtils.isEmpty(errMsg)) {
                    showErrorDialog(context, errMsg);
                } else {
                    ToastUtil.showToastById(context, R.string.system_err_tip_text);
                }
                break;

            // Every other code, including 0 or negative values, is left to ErrorHelper.
            default:
                ErrorHelper.showError(context, errCode);
                break;
        }
    }

    /**
     * Builds a two-button dialog: the right button tries to dial, the left only dismisses; any
     * exception from construction or show is caught and dropped.
     */
    public static void showErrorDialog(Context context, String content) {
        try {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(R.string.insure_taikang_err_title);
            dialog.setBodyText(content);
            // The dialog is handed to the listener so it can close it before showing the
            // call-failed dialog.
            dialog.setRightButton(R.string.call_taikang_btn, new DialNumberListener(context, dialog), R.style.dialog_button_default);
            dialog.setLeftButton(R.string.cancel, new CancelDialogListener(dialog), R.style.dialog_button_default);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Reached from DialNumberListener after startActivity throws; one confirm button, and
     * exceptions are swallowed as in showErrorDialog.
     */
    static void showCallFailedDialog(Context context) {
        try {
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setTitle(R.string.call_failed_title);
            customDialog.setBodyText(context.getString(R.string.call_taikang_kefu_failed));
            customDialog.setRightButton(R.string.dialog_tip_confirm_btn, new ConfirmDialogListener(customDialog), R.style.dialog_button_default);
            customDialog.show();
        } catch (Exception e) {

        }
    }

}
