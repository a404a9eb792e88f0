/*
 * Collects a guardian's name, ID number and phone number, plus a child's name and ID number,
 * through tap-to-edit rows, and sends them as an activation request. onCreate finishes at once if
 * there is no current user; otherwise it inflates the layout, and initViews binds the rows, wires
 * their listeners, prefills the phone number from preferences and fills the child rows from the
 * cached insured record. buildRequestParams reads every row and also copies the values into
 * doctorInfo, which onActivateSuccess broadcasts, so it has to run before a success reply is
 * handled. Replies reach submitListener and end in handleSubmitResult, which shows either the
 * success dialog or an error.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.protocol.json.parser.JsonResponseParser;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsuranceRequestParams;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.SimpleResponse;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

import org.json.JSONException;

public class TaiKangDoctorOpenAcitivty extends ScrollerBaseUIActivity {

    /**
     * Root view inflated in onCreate; initViews looks up every row inside it, so it must be set
     * before initViews runs.
     */
    protected View mainView = null;

    protected SettingItemView familyNameItem = null;

    protected SettingItemView familyIdcardItem = null;

    protected SettingItemView familyPhoneItem = null;

    protected SettingItemView kidNameItem = null;

    protected SettingItemView kidIdcardItem = null;

    /**
     * At most one request is tracked here: submitRequest checks its status before starting
     * another, and onDestroy cancels it if it is still running.
     */
    protected AsyncRequestTask submitTask = null;

    protected LoadingDialog loadingDialog = null;

    protected User user = null;

    /**
     * Holds the values of the last buildRequestParams call; onActivateSuccess sends this object
     * with its broadcast.
     */
    protected TaiKangDoctorInfo doctorInfo = new TaiKangDoctorInfo();

    protected Handler handler = new Handler();

    protected Button openButton = null;

    /**
     * Set in onCreate only when a current user exists.
     */
    InputMethodManager inputMethodManager;

    protected TextView alreadyOpenTip = null;

    /**
     * Puts the caret after the prefilled text so typing appends to it; for text of length 11, the
     * selection becomes 11.
     */
    private void moveCursorToEnd(EditText editText) {
        Editable text = editText.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * A row that already has content is locked (not clickable, arrow hidden); an empty row stays
     * editable. Only the child rows filled from the cache pass through here, so a child that was
     * already recorded cannot be edited on this screen.
     */
    private void updateItemEditState(SettingItemView item) {
        String content = item.getContent();
        if (!TextUtils.isEmpty(content)) {
            item.setClickable(false);
            item.setArrowVisable(View.INVISIBLE);
        } else {
            item.setClickable(true);
            item.setArrowVisable(View.VISIBLE);
        }
    }

    private void initViews() {
        familyNameItem = (SettingItemView) mainView.findViewById(R.id.body_family_name);
        familyIdcardItem = (SettingItemView) mainView.findViewById(R.id.body_family_idcard);
        familyPhoneItem = (SettingItemView) mainView.findViewById(R.id.body_family_phone_number);
        // Only the phone row is prefilled, from the stored phone number; the other family rows
        // start empty.
        familyPhoneItem.setContent(WatchApplication.getPreferences().getPhoneNumber());
        kidNameItem = (SettingItemView) mainView.findViewById(R.id.body_name);
        kidIdcardItem = (SettingItemView) mainView.findViewById(R.id.body_info_idcard);
        kidIdcardItem.setSummary(R.string.where_find_boby_idcard_introduce);
        alreadyOpenTip = (TextView) mainView.findViewById(R.id.already_open_tip);
        // Listeners are bound only after the rows are looked up, because bindClickListeners
        // dereferences every row field.
        bindClickListeners();
        openButton = (Button) mainView.findViewById(R.id.open_insurance_btn);
        openButton.setOnClickListener(new OpenSubmitClickListener(this));
        // Runs last because it writes into alreadyOpenTip and the child rows, which must already
        // be bound.
        loadInsuredInfo();
    }

    /**
     * 加载缓存的投保信息
     */
    private void loadInsuredInfo() {
        // Any exception from the cache read is swallowed, so the tip and the child rows stay as
        // they were inflated.
        try {
            TaiKangInsuredInfo insuredInfo = InsuranceCacheUtil.loadInsuredInfo(user.getId());
            if (insuredInfo == null) {
                alreadyOpenTip.setVisibility(View.GONE);
            } else {
                // 在没有孩子姓名与身份证的情况下，不显示提示开通的提示
                if (!TextUtils.isEmpty(insuredInfo.getKidname()) && !TextUtils.isEmpty(insuredInfo.getKididcard())) {
                    // Both the child name and the ID must be non-empty; if either is missing, the
                    // tip stays hidden and nothing is prefilled or locked.
                    alreadyOpenTip.setVisibility(View.VISIBLE);
                    kidNameItem.setContent(insuredInfo.getKidname());
                    updateItemEditState(kidNameItem);
                    kidIdcardItem.setContent(insuredInfo.getKididcard());
                    updateItemEditState(kidIdcardItem);
                } else {
                    alreadyOpenTip.setVisibility(View.GONE);
                }
            }
        } catch (Exception exception) {
            // ignore
        }
    }

    final void showPhoneNumberDialog() {
        // The row's current number is the default text, so reopening the dialog edits the existing
        // value instead of starting blank.
        EditText phoneNumberInput = createPhoneInput(R.string.doctor_body_famliy_phone_number_hint,
                familyPhoneItem.getContent(), 12);
        showEditDialog(R.string.body_famliy_phone_number_title, phoneNumberInput, new OpenPhoneConfirmCallback(this));
    }

    protected int getContentLayoutId() {
        return R.layout.taikang_doctor_open_layout;
    }

    protected EditText createPhoneInput(int hintResId, String defaultText, int maxLen) {
        EditText input = (EditText) layoutInflater.inflate(R.layout.edit_phone_number_layput, null);
        input.setHint(hintResId);
        input.setText(defaultText);
        moveCursorToEnd(input);
        return input;
    }

    /**
     * The show and dismiss listeners get the same inputView. The positive button gets the caller's
     * listener, the dialog and the input, and Cancel gets only the dialog.
     */
    protected void showEditDialog(int title, View inputView, InputConfirmListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title);
        dialog.setContentView(inputView);
        dialog.setOnShowListener(new OpenInputShowListener(this, inputView));
        dialog.setPositiveButton(R.string.ok, new OpenPhoneConfirmClickListener(this, listener, dialog, inputView),
                R.style.dialog_button_default);
        dialog.setNegativeButton(R.string.cancel, new OpenDialogCancelListener(this, dialog),
                R.style.dialog_button_default);
        dialog.setOnDismissListener(new OpenInputDismissListener(this, inputView));
        dialog.show();
    }

    /*
     * 处理提交结果
     */
    protected void handleSubmitResult(int requestId, String result) {
        // A null or empty reply counts as a failure and shows the error dialog with code 0 and an
        // empty message.
        if (!TextUtils.isEmpty(result)) {
            SimpleResponse response = new SimpleResponse();
            JsonResponseParser parser = new JsonResponseParser(response, null);
            try {
                parser.parse(result);
                // SimpleResponse gives retcode 1 and errcode 0 for keys the reply lacks.
                int retcode = (Integer) response.get("retcode");
                int errcode = (Integer) response.get("errcode");
                // Success needs retcode 0 and errcode 100. For example, retcode 0 with errcode 5
                // shows the server message with code 0, and retcode 2 with errcode 7 shows it with
                // code 7.
                if (retcode == 0) {
                    if (errcode == 100) {
                        onActivateSuccess();
                    } else {
                        showErrorDialog(0, (String) response.get("errmsg"));
                    }
                } else {
                    showErrorDialog(errcode, (String) response.get("errmsg"));
                }
            } catch (JSONException e) {
                showErrorDialog(0, "");
            }
        } else {
            showErrorDialog(0, "");
        }
    }

    /**
     * Created with the activity; every new task made by submitRequest is given this same listener.
     */
    protected RequestListener submitListener = new OpenCallback(this);

    protected void submitRequest(InsuranceRequestParams params) {

        // A new task starts only when there is none or the previous one is no longer RUNNING, so a
        // tap during a request in flight is dropped, not queued.
        if (submitTask == null || submitTask.getStatus() != AsyncTask.Status.RUNNING) {
            submitTask = new AsyncRequestTask();
            submitTask.setListener(submitListener);
            submitTask.startRequest(params);
        }
    }

    protected EditText createUsernameInput(int hintResId, String defaultText, int maxLen) {
        EditText input = (EditText) layoutInflater.inflate(R.layout.edit_username_layput, null);
        input.setHint(hintResId);
        input.setText(defaultText);
        moveCursorToEnd(input);
        return input;
    }

    protected InsuranceRequestParams buildRequestParams() {
        InsuranceRequestParams params = new InsuranceRequestParams();
        // The server receives seven keys: qid, device_id (the current user id), three parent_*
        // values and two kid_* values, all read from the rows as they stand.
        params.putParam("qid", WatchApplication.getPreferences().getQid());
        params.putParam("device_id", user.getId());
        params.putParam("parent_name", familyNameItem.getContent());
        params.putParam("parent_id", familyIdcardItem.getContent());
        params.putParam("parent_phone", familyPhoneItem.getContent());
        params.putParam("kid_name", kidNameItem.getContent());
        params.putParam("kid_id", kidIdcardItem.getContent());
        // 记录提交的信息
        doctorInfo.setUid(user.getId());
        doctorInfo.setParentName(familyNameItem.getContent());
        doctorInfo.setParentphone(familyPhoneItem.getContent());
        doctorInfo.setParentIdcard(familyIdcardItem.getContent());
        doctorInfo.setKidname(kidNameItem.getContent());
        doctorInfo.setKididcard(kidIdcardItem.getContent());
        doctorInfo.setQid(WatchApplication.getPreferences().getQid());
        doctorInfo.setDeviceStatus(1);
        return params;
    }

    /**
     * 显示错误提示
     */
    protected void showErrorDialog(int errorCode, String errorMessage) {
        // Delegates to ErrorHandler with this activity as the host for the dialog.
        ErrorHandler.showErrorCode(activity, errorCode, errorMessage, 1);
    }

    protected void showSuccessDialog(String message) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setBodyText(message);
        dialog.setTitle(R.string.taikang_doctor_active_success_title);
        // The dialog cannot be cancelled, so the OK button and its DialogDismissBackListener are
        // the only way out.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new DialogDismissBackListener(this, dialog),
                R.style.dialog_button_default);
        dialog.show();
    }

    protected EditText createIdcardInput(int hintResId, String defaultText) {
        EditText input = (EditText) layoutInflater.inflate(R.layout.edit_idcard_layput, null);
        input.setHint(hintResId);
        input.setText(defaultText);
        moveCursorToEnd(input);
        return input;
    }

    protected void showLoading() {
        try {
            // A new dialog is created only when none is showing, so repeated calls do not stack
            // dialogs; exceptions from show are swallowed.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setLoadingText(activity.getString(R.string.submit_info_ing));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示手机号码相关的提示框
     */
    protected void showPhoneWarningDialog(String number) {
        CustomDialog dialog = new CustomDialog(activity);
        // The number is put into the warning text. The negative button only gets the dialog, and
        // the positive button gets it through OpenConfirmClickListener.
        dialog.setBodyText(getString(R.string.taikang_doctor_phone_number_wanring, number));
        dialog.setTitle(R.string.remote_dialog_error_title);
        dialog.setNegativeButton(R.string.return_and_modify_btn, new DialogDismissClickListener(this, dialog),
                R.style.dialog_button_default);
        dialog.setPositiveButton(R.string.ok_and_submit_btn, new OpenConfirmClickListener(this, dialog),
                R.style.dialog_button_default);
        dialog.show();
    }

    protected void hideLoading() {
        try {
            // Skips the dismiss while the activity is finishing; any exception from dismiss is
            // swallowed.
            if (!isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * 激活成功
     */
    protected void onActivateSuccess() {
        showSuccessDialog(getString(R.string.taikang_doctor_active_success));
        // The broadcast carries the values recorded by the last buildRequestParams call.
        TaiKangDoctorActivity.sendDoctorChangeBroadcast(activity, doctorInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.taikang_open_doctor_title);
        initTitleBar();

        user = WatchApplication.getCurrentUser();
        // Without a user the activity finishes before any view or field is set up, so the row
        // fields stay null.
        if (user == null) {
            finish();
        } else {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mainView = getLayoutInflater().inflate(getContentLayoutId(), null);
            addMainView(mainView);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task that is still running is cancelled when the activity is destroyed; a finished or
        // never-started task is left alone.
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel2(true);
        }
    }

    protected void bindClickListeners() {
        familyIdcardItem.setOnClickListener(new DoctorIdCardClickListener(this));
        familyNameItem.setOnClickListener(new DoctorFamilyNameClickListener(this));
        kidNameItem.setOnClickListener(new BodyInfoNameClickListener(this));
        kidIdcardItem.setOnClickListener(new BodyInfoIdCardClickListener(this));
        // The phone row gets its own listener type, different from the other four rows.
        familyPhoneItem.setOnClickListener(new DoctorOpenSubmitClickListener(this));
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, toasting its hint. For
     * example, with the name filled and the ID empty, only the ID hint appears and false is
     * returned; true comes back only when all five have content.
     */
    protected boolean validateInput() {
        boolean ret = false;
        if (TextUtils.isEmpty(familyNameItem.getContent())) {
            ToastUtil.showToastById(activity, R.string.doctor_body_famliy_name_hint);
        } else if (TextUtils.isEmpty(familyIdcardItem.getContent())) {
            ToastUtil.showToastById(activity, R.string.doctor_body_famliy_idcard_hint);
        } else if (TextUtils.isEmpty(familyPhoneItem.getContent())) {
            ToastUtil.showToastById(activity, R.string.doctor_body_famliy_phone_number_hint);
        } else if (TextUtils.isEmpty(kidNameItem.getContent())) {
            ToastUtil.showToastById(activity, R.string.body_info_name_hint);
        } else if (TextUtils.isEmpty(kidIdcardItem.getContent())) {
            ToastUtil.showToastById(activity, R.string.body_info_idcard_hint);
        } else {
            ret = true;
        }
        return ret;
    }
}
