/*
 * Fragment that shows the insured parent's name, masked ID card, phone number and service end
 * date, with a button that opens the dialer. onCreate builds the handler, loading dialog and input
 * manager, but only when a user is logged in. onViewCreated finds the rows and attaches listeners,
 * so setDoctorInfo works only after the view exists. Tapping the phone row opens an input dialog
 * through showPhoneInputDialog and showInputDialog. Confirming it is handled by helper listener
 * classes, and modifyPhone sends a "modify" request with the old and new numbers. The keyboard is
 * shown and hidden through Runnables posted 100 ms later on the handler.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.CaptchaRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

/**
 * 泰康保险详情
 */
public class TaiKangDoctorDetailFragment extends Fragment {

    private SettingItemView familyNameItem = null;
    private SettingItemView familyIdCardItem = null;
    /**
     * Package-private so the helper listener classes can read the current phone value.
     */
    SettingItemView familyPhoneItem = null;
    private SettingItemView serviceTimeItem = null;

    /**
     * Created only when a user is logged in. It is used by the delayed keyboard tasks.
     */
    InputMethodManager inputMethodManager;

    private User currentUser = null;

    private LoadingDialog loadingDialog;

    private Handler handler = null;

    /**
     * Set by setDoctorInfo and left null until then.
     */
    TaiKangDoctorInfo doctorInfo = null;

    /**
     * Kept so modifyPhone can tell whether a change request is still running.
     */
    private AsyncRequestTask requestTask = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUser = WatchApplication.getCurrentUser();

        if (currentUser == null) {
            getActivity().finish();
        } else {
            handler = new Handler();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(getActivity().getString(R.string.edit_user_loading));
            loadingDialog.setCancelable(false);
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taikang_doctor_detail_layout, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        
        Button callBtn = (Button) view.findViewById(R.id.call_taikang_doctor_btn);
        callBtn.setOnClickListener(new DetailCallClickListener(this));
    }
    
    /**
     * Takes the text before the first space, splits it on hyphens, and joins the three parts with
     * the localized year, month and day suffixes. If there are fewer than three parts, or the
     * input is null, the exception is swallowed and the input is returned unchanged.
     */
    private String formatDate(String date) {

        try {
            String[] split = date.split(" ")[0].split("-");

            StringBuffer buffer = new StringBuffer();

            buffer.append(split[0])
                    .append(getString(R.string.year_china))
                    .append(split[1])
                    .append(getString(R.string.month_china))
                    .append(split[2])
                    .append(getString(R.string.day_china));

            date = buffer.toString();
        } catch (Exception e) {

        }

        return date;
    }

    /**
     * Every row except the phone row hides its arrow. The phone row is the only one that opens a
     * dialog.
     */
    private void initViews(View contentView) {
        familyNameItem = (SettingItemView) contentView.findViewById(R.id.body_family_name);
        familyNameItem.setArrowVisable(View.INVISIBLE);

        familyIdCardItem = (SettingItemView) contentView.findViewById(R.id.body_family_idcard);
        familyIdCardItem.setArrowVisable(View.INVISIBLE);

        familyPhoneItem = (SettingItemView) contentView.findViewById(R.id.body_family_phone_number);

        serviceTimeItem = (SettingItemView) contentView.findViewById(R.id.taikang_famliy_doctor_service_time);
        serviceTimeItem.setArrowVisable(View.INVISIBLE);

        familyPhoneItem.setOnClickListener(new DetailPhoneClickListener(this));
    }

    
    /**
     * ACTION_DIAL only fills in the dialer and does not place the call.
     */
    final void dialPhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4009105522"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } catch (Exception e) {
            // 无法打开拨号面板时提示呼叫失败
            showCallFailedDialog();
        }
    }

    /**
     * The isShowing check stops a second show. Exceptions are ignored, for example when the
     * activity window is already gone.
     */
    final void showLoading() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches showLoading and only dismisses a dialog that is showing.
     */
    final void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while an earlier change is still running. The reply goes to
     * DetailPhoneSaveCallback together with the new number.
     */
    void modifyPhone(String oldPhone, String newPhone) {
        if (requestTask == null ||
                requestTask.getStatus() != AsyncTask.Status.RUNNING) {
            CaptchaRequest request = new CaptchaRequest("modify");
            request.putParam("device_id", currentUser.getId());
            request.putParam("old_phone", oldPhone);
            request.putParam("new_phone", newPhone);
            requestTask = new AsyncRequestTask();
            requestTask.setListener(new DetailPhoneSaveCallback(this, newPhone));
            requestTask.startRequest(request);
        }

    }

    /**
     * Returns an empty string when there is no end time, so the row shows blank instead of a
     * partial sentence.
     */
    private String formatEndTime(TaiKangDoctorInfo result) {
        String returnStr = "";
        if (!TextUtils.isEmpty(result.getDocendtime())) {
            returnStr = String.format(getString(R.string.insure_end_time), formatDate(result.getDocendtime()));
        }

        return returnStr;
    }

    final void showPhoneInputDialog() {

        // The field is filled in with the number currently shown in the phone row.
        showInputDialog(R.string.body_famliy_phone_number_title, createEditText(
                R.string.doctor_body_famliy_phone_number_hint, familyPhoneItem.getContent(), 12),
                new DetailPhoneConfirmCallback(this));
    }

    protected EditText createEditText(int hintResId, String value, int maxlenght) {
        EditText editText = (EditText) LayoutInflater.from(getActivity()).inflate(
                R.layout.edit_phone_number_layput, null);
        editText.setHint(hintResId);
        editText.setText(value);
        // Moves the cursor to the end of the filled-in text.
        Selection.setSelection(editText.getEditableText(), value.length());

        return editText;
    }

    private void showCallFailedDialog() {

        try {
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setTitle(R.string.call_failed_title);
            dialog.setMessage(getString(R.string.call_tel_deoctor_failed));
            dialog.setPositiveButton(R.string.dialog_tip_confirm_btn, new DetailDialogDismissListener(this, dialog),
                    R.style.dialog_button_default);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * OK passes the input view to the confirm listener, Cancel closes the dialog, and the dismiss
     * listener also receives the input view. The keyboard is requested after show().
     */
    protected void showInputDialog(int titleId, View inputView, InputConfirmListener listener) {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setPositiveButton(R.string.ok, new DetailPhoneConfirmClickListener(this, listener, dialog, inputView),
                R.style.dialog_button_default);
        dialog.setNegativeButton(R.string.cancel, new DetailDialogCancelListener(this, dialog),
                R.style.dialog_button_default);
        dialog.setOnDismissListener(new DetailInputDismissListener(this, inputView));
        dialog.setTitle(titleId);
        dialog.setContentView(inputView);
        dialog.show();
        postShowKeyboard(inputView);
    }

    /**
     * 100 means success. Any other code is shown through ErrorHandler with the server's
     * description.
     */
    protected void handleModifyResult(int errcode, String description) {
        switch (errcode) {
            case 100:
                ToastUtil.showToastById(getActivity(), R.string.taikang_doctor_modify_success);
                break;

            default:
                ErrorHandler.showErrorCode(getActivity(), errcode, description, 1);
                break;
        }
    }

    protected void postShowKeyboard(final View inputView) {
        // The keyboard request is posted 100 ms after the call, once the dialog has been shown.
        handler.postDelayed(new DetailShowKeyboardTask(this, inputView), 100);
    }

    protected void postHideKeyboard(final View inputView) {
        handler.postDelayed(new DetailHideKeyboardTask(this, inputView), 100);
    }

    /**
     * Must be called after onViewCreated, because the rows are null until initViews runs. The ID
     * card number is masked with '*' before display.
     */
    public void setDoctorInfo(TaiKangDoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;

        familyNameItem.setContent(doctorInfo.getParentName());
        familyIdCardItem.setContent(CommonUtils.mask(doctorInfo.getParentIdcard(), '*'));
        familyPhoneItem.setContent(doctorInfo.getParentphone());
        serviceTimeItem.setContent(formatEndTime(doctorInfo));
    }

}
