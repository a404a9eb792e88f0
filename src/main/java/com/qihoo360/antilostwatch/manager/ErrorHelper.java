/*
 * Turns numeric error codes into feedback for the user. createError maps each code to an ErrorInfo
 * holding a type and message, and for some codes a title and callback. handleError then either
 * shows a toast and runs the callback at once, or builds a CustomDialog whose show and dismiss
 * listeners stop push and run the callback later. The three show methods are entry points that
 * join both steps, and two of them replace the message. Codes 1, 3 and 8 share the static
 * dialogShowing flag, set here before showing and cleared by ErrorDismissListener, so only one
 * such dialog is up at a time.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public class ErrorHelper {
    /**
     * True while a dialog for code 1, 3 or 8 is up. It is package-visible because
     * ErrorDismissListener clears it. Other codes never read or set it, and it stays true until
     * that dialog's dismiss listener runs.
     */
    static boolean dialogShowing = false;
    
    /**
     * Handles a code with its default text. For example, showError(ctx, 4) builds a toast with
     * R.string.error_code_4 and shows it, with no callback.
     */
    public static void showError(Context context, int errorCode) {
        ErrorInfo errorInfo = createError(context, errorCode);
        handleError(context, errorInfo);
    }
    
    /**
     * Resolves resId to a string first, then behaves exactly like showErrorMessage.
     */
    public static void showErrorResId(Context context, int errorCode, int resId) {
        showErrorMessage(context, errorCode, context.getString(resId));
    }
    
    /**
     * Keeps the type, title and callback that createError gives the code and swaps only the
     * message. A null message falls back to R.string.system_error_retry in handleError. For code 8
     * the text is ignored, because that dialog uses fixed resources.
     */
    public static void showErrorMessage(Context context, int errorCode, String message) {
        ErrorInfo errorInfo = createError(context, errorCode);
        errorInfo.message = message;
        handleError(context, errorInfo);
    }

    /**
     * Accepts an ErrorInfo from createError or one built by a caller; a null argument does
     * nothing.
     */
    public static void handleError(Context context, ErrorInfo errorInfo) {
        if (errorInfo == null)
            return;
        // Toast path: any title is not shown, and the callback runs straight after
        // ToastUtil.showToast returns rather than waiting for the user.
        if (errorInfo.type == ErrorInfo.TYPE_TOAST) {
            String message = errorInfo.message;
            // Same fallback text as the default branch of createError.
            if (message == null) {
                message = context.getString(R.string.system_error_retry);
            }
            ToastUtil.showToast(context, message);
            if (errorInfo.callback != null)
                errorInfo.callback.onError();
        } else if (errorInfo.type == ErrorInfo.TYPE_DIALOG) {
            // The dialog is built and wired before the Activity check below. For a non-Activity or
            // finishing context it is never shown, and its callback never runs.
            CustomDialog dialog = new CustomDialog(context);
            // A null title or message falls back to R.string.prompt or
            // R.string.system_error_retry. Codes 20 and 21 rely on the title fallback, since
            // createError sets no title for them.
            String title = errorInfo.title;
            if (title == null)
                title = context.getString(R.string.prompt);
            String message = errorInfo.message;
            if (message == null)
                message = context.getString(R.string.system_error_retry);
            // Code 8 ignores the title and message in errorInfo and uses its own resources. It
            // offers Close to dismiss, and a call button that dismisses the dialog and then, via
            // CallDialogListener, calls the number one second later.
            if (errorInfo.code == 8) {
                dialog.setTitle(R.string.error_code_8_dialog_title);
                dialog.setMessage(R.string.error_code_8);
                dialog.setLeftButton(R.string.close, new DismissButtonListener(dialog), R.style.button_default);
                dialog.setRightButton(R.string.error_code_8_dialog_call, new CallDialogListener(dialog, context), R.style.button_default);
            } else if (errorInfo.code == 101) {
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setLeftButton(R.string.ok, new DismissOkListener(dialog),R.style.button_default);
                dialog.setRightButton(R.string.error_code_8_dialog_call, new CallDialogOkListener(dialog, context), R.style.button_default);
            }else {
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setLeftButton(R.string.ok, new DismissDefaultListener(dialog),R.style.button_default);
            }
            
            // On show, codes 1 and 8 stop PushService. On dismiss, ErrorDismissListener clears the
            // guard for codes 1, 3 and 8 and then runs the callback, so dialog callbacks run only
            // after the user closes the dialog.
            dialog.setOnShowListener(new PushStartListener(errorInfo, context));
            dialog.setOnDismissListener(new ErrorDismissListener(errorInfo));
            
            //show dialog
            if (context instanceof Activity) {
                if(!((Activity)context).isFinishing()) {
                    // For codes 1, 3 and 8 the stored last login time is reset to 0 before the
                    // guard check, so a repeated error still resets it even when its dialog is
                    // skipped.
                    if (errorInfo.code == 1
                            || errorInfo.code == 8
                            || errorInfo.code == 3) {
                        SettingsStore.getInstance(context).setLastLoginTime(0L);
                        // A second guarded error while one is up returns here. For example, code 1
                        // then code 8 shows only the code 1 dialog, and the code 8 callback never
                        // runs.
                        if (dialogShowing)
                            return;
                        // Set before show; only ErrorDismissListener resets it, on dismissal.
                        dialogShowing = true;
                    }
                    dialog.show();
                }
            }
        } else {
            // Type is neither toast nor dialog, for example an ErrorInfo a caller left at type 0.
            // Nothing is shown and only the callback runs; createError never leaves type at 0.
            if (errorInfo.callback != null)
                errorInfo.callback.onError();
        }
    }

    /**
     * Looks up the code by exact value in an if-else chain, so branch order does not matter. Each
     * branch sets type and message from string resources, and only codes 1, 3 and 8 get a
     * callback. Any unlisted code, such as 57 or 100, takes the final branch: a toast with
     * R.string.system_error_retry.
     */
    public static ErrorInfo createError(Context context, int errorCode) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.code = errorCode;
        // Negative codes -16, -15, -14, -12, -11, -10, -1 and -2 each have their own toast text;
        // -13 is not listed, so it gets the default.
        if (errorCode == -16) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_16_);
        } else if (errorCode == -15) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_15_);
        } else if (errorCode == -14) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_14_);
        } else if (errorCode == -12) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_12_);
        } else if (errorCode == -11) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_11_);
        } else if (errorCode == -10) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_10_);
        } else if (errorCode == -1) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_1_);
        } else if (errorCode == -2) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_2_);
        } else if (errorCode == 0) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 1) {
            errorInfo.type = ErrorInfo.TYPE_DIALOG;
            errorInfo.title = context.getString(R.string.prompt);
            errorInfo.message = context.getString(R.string.token_error_retry);
            errorInfo.callback = new TokenTimeoutCallback(context);
        } else if (errorCode == 2) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 3) {
            errorInfo.type = ErrorInfo.TYPE_DIALOG;
            errorInfo.title = context.getString(R.string.deviceid_invaild_title);
            errorInfo.message = context.getString(R.string.deviceid_invaild_message);
            errorInfo.callback = new DeviceIdInvalidCallback(context);
        } else if (errorCode == 4) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_4);
        } else if (errorCode == 5) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 6) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 7) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 8) {
            errorInfo.type = ErrorInfo.TYPE_DIALOG;
            errorInfo.title = context.getString(R.string.error_deviceid_not_exist_title);
            errorInfo.message = context.getString(R.string.error_deviceid_not_exist_body);
            errorInfo.callback = new NonExistentTokenCallback(context);
        } else if (errorCode == 9) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_9);
        } else if (errorCode == 10) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.title = context.getString(R.string.remote_dialog_error_title);
            errorInfo.message = context.getString(R.string.remote_dialog_error_content);
        } else if (errorCode == 11) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_11);
        } else if (errorCode == 12) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.invalid_watchcode);
        } else if (errorCode == 13) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 14) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 15) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.whitelist_error_add_exceed_limit);
        } else if (errorCode == 16) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_default_error_device_full);
        } else if (errorCode == 17) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 18) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_default_error_user_full);
        } else if (errorCode == 19) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.invalid_qrcode);
        } else if (errorCode == 20) {
            // Codes 20 and 21 are dialogs with the same message and no title, so handleError shows
            // R.string.prompt as the title.
            errorInfo.type = ErrorInfo.TYPE_DIALOG;
            errorInfo.message = context.getString(R.string.push_error_retry);
        } else if (errorCode == 21) {
            errorInfo.type = ErrorInfo.TYPE_DIALOG;
            errorInfo.message = context.getString(R.string.push_error_retry);
        } else if (errorCode == 22) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_22);
        } else if (errorCode == 23) {
            errorInfo.message = context
                    .getString(R.string.whitelist_error_add_and_delete_count_exceed_limit);
            errorInfo.type = ErrorInfo.TYPE_TOAST;
        } else if (errorCode == 24) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_activate_over);
        } else if (errorCode == 25) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_attention_over);
        } else if (errorCode == 26) {
            // Codes 26, 27 and 29 share one message, as do codes 24 and 28.
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_operation_over);
        } else if (errorCode == 27) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_operation_over);
        } else if (errorCode == 28) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_activate_over);
        } else if (errorCode == 29) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_operation_over);
        } else if (errorCode == 30) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.addwatch_error_verifycode_over);
        } else if (errorCode == 31) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 32) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        } else if (errorCode == 33) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.headPhoto_error_retry);
        } else if (errorCode == 34) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_34);
        } else if (errorCode == 35) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_35);
        } else if (errorCode == 36) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_36);
        } else if (errorCode == 37) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_37);
        } else if (errorCode == 38) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_38);
        } else if (errorCode == 39) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_39);
        } else if (errorCode == 40) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_40);
        } else if (errorCode == 41) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_41);
        } else if (errorCode == 42) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_42);
        } else if (errorCode == 43) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_43);
        } else if (errorCode == 44) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_44);
        } else if (errorCode == 45) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_45);
        } else if (errorCode == 46) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_46);
        } else if (errorCode == 47) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_47);
        } else if (errorCode == 48) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_48);
        } else if (errorCode == 49) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_49);
        } else if (errorCode == 50) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_50);
        } else if (errorCode == 51) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_51);
        } else if (errorCode == 52) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_52);
        } else if (errorCode == 53) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_53);
        } else if (errorCode == 54) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_54);
        } else if (errorCode == 55) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_55);
        } else if (errorCode == 56) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_56);
        } else if (errorCode == 67) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_67);
        } else if (errorCode == 80) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_80);
        } else if (errorCode == 101) {
            errorInfo.type = ErrorInfo.TYPE_DIALOG;
            errorInfo.title = context.getString(R.string.prompt);
            errorInfo.message = context.getString(R.string.error_code_101);
        }else if (errorCode == 102) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_120);
        }else if (errorCode == 104) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_104);
        } else if (errorCode == 151) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_151);
        } else if (errorCode == 152) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_152);
        } else if (errorCode == 161) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_161);
        } else if (errorCode == 162) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_162);
        } else if (errorCode == 163) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_163);
        } else if (errorCode == 171) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_171);
        } else if (errorCode == 172) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_172);
        } else if (errorCode == 181) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_181);
        } else if (errorCode == 182) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_182);
        } else if (errorCode == 183) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_183);
        } else if (errorCode == 184) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_184);
        } else if (errorCode == 185) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_185);
        } else if (errorCode == 186) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_186);
        } else if (errorCode == 187) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_187);
        } else if (errorCode == 188) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_188);
        } else if (errorCode == 231) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_231);
        } else if (errorCode == 232) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.error_code_232);
        } else if (errorCode == 401) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_401);
        } else if (errorCode == 402) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_402);
        } else if (errorCode == 403) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.add_watch_error_403);
        } else if (errorCode == 165) {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.sim_no_support_balance);
        } else {
            errorInfo.type = ErrorInfo.TYPE_TOAST;
            errorInfo.message = context.getString(R.string.system_error_retry);
        }
        return errorInfo;
    }
}
