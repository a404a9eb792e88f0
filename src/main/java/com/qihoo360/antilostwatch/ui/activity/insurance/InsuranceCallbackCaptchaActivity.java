/*
 * Runs the second step of an insurance callback: the user types a six-digit code sent to a masked
 * parent phone number, and the screen submits it with a "verifyBind" request. A "sendVC" request
 * can resend the code for the ID card key that came in the intent. onCreate must create both
 * handlers before initViews, because initViews posts the first countdown message at once. The
 * verify and resend requests share the one captchaTask field, so only one request can be in flight
 * at a time. The reply handlers turn server retcode/errcode pairs into a single code, where 100
 * means success.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceResponse;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredYwMap;
import com.qihoo360.antilostwatch.ui.widget.GridEditView;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceCallbackCaptchaActivity extends ScrollerBaseUIActivity {
    protected View contentView = null;
    protected GridEditView captchaInput = null;
    protected TextView resendView = null;
    protected AsyncRequestTask captchaTask = null;
    protected LoadingDialog progressDialog = null;
    protected String phoneNumber = "";
    protected User user = null;
    protected InputMethodManager inputMethodManager;
    protected Handler messageHandler = null;
    protected String idCardKey = "";
    protected Handler uiHandler = null;
    /**
     * Set on every task started by executeRequest, which submitCaptcha uses for the verifyBind
     * request.
     */
    private RequestListener requestListener = new CaptchaRequestCallback(this);

    /**
     * Backs messageHandler, so it receives the what-1 and what-2 messages that sendDelayedMessage
     * posts one second apart.
     */
    private Handler.Callback messageCallback = new CaptchaCountdownHandler(this);

    /**
     * Set on every task started by executeSendRequest, which sendCaptchaRequest uses for the
     * sendVC request.
     */
    private RequestListener sendListener = new CaptchaVerifyRequestCallback(this);

    /**
     * Reduces a send-code reply to one code for handleSendCodeResult. It passes 100 only when
     * retcode is 0, errcode is 100 and parent_phone is non-empty. For example, retcode 0, errcode
     * 100 and an empty parent_phone yields 0, and retcode 3 with errcode 7 yields 7. An empty body
     * or any exception yields 0.
     */
    protected void handleCheckResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            handleSendCodeResult(0);
            return;
        }
        InsuranceResponse resp = new InsuranceResponse();
        JsonParser parser = new JsonParser(resp, null);
        try {
            parser.parseJson(response);
            // If either value comes back null or is not an Integer, the cast or unboxing throws,
            // and the catch below reports code 0.
            int retcode = (Integer) resp.get("retcode");
            int errcode = (Integer) resp.get("errcode");
            if (retcode == 0) {
                String parentPhone = (String) resp.get("parent_phone");
                if (errcode == 100) {
                    if (!TextUtils.isEmpty(parentPhone)) {
                        handleSendCodeResult(100);
                    } else {
                        handleSendCodeResult(0);
                    }
                } else {
                    handleSendCodeResult(errcode);
                }
            } else {
                handleSendCodeResult(errcode);
            }
        } catch (Exception e) {
            handleSendCodeResult(0);
        }
    }

    /**
     * Code 100 starts the what-1 message chain with 60 and shows a success toast. Any other code
     * re-enables the resend view so the user can retry, then shows the error through ErrorHandler.
     */
    protected void handleSendCodeResult(int errcode) {
        if (errcode != 100) {
            resendView.setEnabled(true);
            ErrorHandler.showErrorCode(activity, errcode, "", 0);
        } else {
            sendDelayedMessage(1, 60);
            ToastUtil.showToastById(activity,
                    R.string.send_captcha_success);
        }
    }

    /**
     * Handles a verifyBind reply. Only retcode 0 with errcode 100 and a non-empty uid counts as a
     * bind. Every other outcome goes to handleVerifyError with the server's errcode, or with 0
     * when the body is empty or the JSON does not parse.
     */
    protected void handleBindResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            handleVerifyError(0);
            return;
        }
        InsuredYwMap resp = new InsuredYwMap();
        JsonParser parser = new JsonParser(resp, null);
        try {
            // Only JSONException is caught here, so malformed JSON maps to code 0.
            parser.parse(new JSONObject(response));
            int retcode = (Integer) resp.get("retcode");
            int errcode = (Integer) resp.get("errcode");
            if (retcode == 0) {
                if (errcode == 100) {
                    // The insured record is read with a null key. An empty uid means the bind is
                    // treated as failed even though errcode was 100.
                    TaiKangInsuredInfo info = (TaiKangInsuredInfo) resp.get(null);
                    if (!TextUtils.isEmpty(info.getUid())) {
                        hideKeyboardDelayed();
                        // Device status 1 is set on the record before it is sent to
                        // TaiKangInsuredFragment.sendInsureChange.
                        info.setDeviceStatus(1);
                        TaiKangInsuredFragment.sendInsureChange(activity, info);
                        // InsuranceCallbackIdCardActivity finishes itself when it receives
                        // RESULT_OK, so a successful bind closes both screens.
                        setResult(RESULT_OK);
                        finish();
                        // Code 100 makes handleVerifyError return at once, so the entered code is
                        // not cleared while the activity finishes.
                        handleVerifyError(100);
                    } else {
                        handleVerifyError(0);
                    }
                } else {
                    handleVerifyError(errcode);
                }
            } else {
                handleVerifyError(errcode);
            }
        } catch (JSONException e) {
            handleVerifyError(0);
        }
    }

    /**
     * Code 100 does nothing. Code 514 shows the too-many-attempts toast, returns RESULT_CANCELED
     * and closes the screen. Any other code is shown by ErrorHandler. Every code except 100 ends
     * by clearing the code grid so a fresh code can be typed.
     */
    protected void handleVerifyError(int errcode) {
        switch (errcode) {
            case 100:
                return;
            case 514:
                ToastUtil.showToastById(activity,
                        R.string.insure_captcha_above_max_times);
                setResult(RESULT_CANCELED);
                InsuranceCallbackCaptchaActivity.this.finish();
                break;
            default: {
                ErrorHandler.showErrorCode(activity, errcode, "", 0);
                break;
            }
        }
        captchaInput.clearText();
    }

    /**
     * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
     * It is not cancelable, so the user cannot dismiss it by hand.
     */
    protected void showProgressDialog(String text) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage(text);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            // the window may already be gone
        }
    }

    protected void dismissProgressDialog() {
        try {
            // Dismissal is skipped while the activity is finishing.
            if (!isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone
        }
    }

    /**
     * Rejects an empty input, then any input that InputValidator.isSixDigitCode rejects, with a
     * separate toast for each. Only then does it send verifyBind with the device id and the code.
     */
    protected void submitCaptcha() {
        String code = captchaInput.getText().toString();
        if (TextUtils.isEmpty(code) ) {
            ToastUtil.showToastById(activity,
                    R.string.captcha_not_empty);
            return;
        }
        if (!InputValidator.isSixDigitCode(code)) {
            ToastUtil.showToastById(activity,
                    R.string.captcha_not_foramt);
            return;
        }
        InsureRequest request = new InsureRequest("verifyBind");
        request.putParam("device_id", user.getId());
        request.putParam("verify_code", code);
        executeRequest(request);
    }

    /**
     * While captchaTask is RUNNING a new request is dropped, not queued. A resend therefore cannot
     * start during a verify, and a verify cannot start during a resend.
     */
    protected void executeSendRequest(BaseRequest request) {
        if (captchaTask == null
                || captchaTask.getStatus() != AsyncTask.Status.RUNNING) {
            captchaTask = new AsyncRequestTask();
            captchaTask.setListener(sendListener);
            captchaTask.startRequest(request);
        }
    }

    /**
     * Same single-task guard as executeSendRequest, but replies go to requestListener instead of
     * sendListener.
     */
    protected void executeRequest(BaseRequest request) {
        if (captchaTask == null
                || captchaTask.getStatus() != AsyncTask.Status.RUNNING) {
            captchaTask = new AsyncRequestTask();
            captchaTask.setListener(requestListener);
            captchaTask.startRequest(request);
        }
    }

    protected void hideKeyboardDelayed() {
        // Needs uiHandler, which onCreate creates only after a current user is found.
        uiHandler.postDelayed(new CaptchaHideKeyboardTask(this), 50);
    }

    protected void requestInputFocus() {
        // The 400 ms delay is longer than the 50 ms used for hiding the keyboard.
        uiHandler.postDelayed(new CaptchaShowKeyboardTask(this), 400);
    }

    /**
     * Each call builds a fresh Message, because a Message that has been sent cannot be queued
     * again. The count travels in arg1, and the message is delivered one second later.
     */
    protected void sendDelayedMessage(int what, int arg) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg;
        messageHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Fills in the masked phone text and wires the code grid. It disables resend and labels it
     * with 60, then posts what 2 with 59 to arrive one second later, one step below the label.
     */
    protected void initViews() {
        TextView phoneView = (TextView) contentView
                .findViewById(R.id.admin_phone_number);
        // The phone number is masked with '*' by CommonUtils.mask before it is shown.
        phoneView.setText(activity.getString(R.string.insured_verify_code_phone_text_notadmin_no, CommonUtils.mask(phoneNumber, '*')));
        TextView infoView = (TextView) contentView.findViewById(R.id.item_verifycode_info);
        infoView.setText(R.string.insured_verify_code_phone_text_notadmin);

        captchaInput = (GridEditView) contentView
                .findViewById(R.id.boby_id_captcha_input);
        captchaInput
                .setOnInputCompleteListener(new CaptchaInputListener(this));
        resendView = (TextView) contentView.findViewById(R.id.item_resend);
        resendView.setEnabled(false);
        resendView.setOnClickListener(new CaptchaSubmitClickListener(this));
        resendView.setText(getString(R.string.resend_with_time, 60));
        sendDelayedMessage(2, 59);
    }

    /**
     * Resends the code for the same device and the idCardKey taken from the intent. The reply goes
     * to sendListener.
     */
    protected void sendCaptchaRequest() {
        InsureRequest request = new InsureRequest("sendVC");
        request.putParam("device_id", user.getId());
        request.putParam("kid_id", idCardKey);
        executeSendRequest(request);
    }

    protected int getTitleResId() {
        return R.string.insure_title;
    }

    protected int getContentLayoutId() {
        return R.layout.taikang_insured_call_back_captcha_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleEnabled = false;
        setTitleRes(getTitleResId());
        initTitleBar();
        user = WatchApplication.getCurrentUser();
        // Without a current user the screen closes before either handler exists, so onDestroy has
        // to null-check messageHandler.
        if (user == null) {
            finish();
            return;
        }
        messageHandler = new Handler(messageCallback);
        uiHandler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getStringExtra returns null for an absent extra, and that null replaces the "" initial
        // values of these fields.
        idCardKey = getIntent().getStringExtra("intent_boby_id_card_key");
        phoneNumber = getIntent().getStringExtra("extra_phone_number");
        contentView = layoutInflater.inflate(getContentLayoutId(), null);
        initViews();
        addMainView(contentView);
        requestInputFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the handler is not created when onCreate finished early without a user
        if (messageHandler != null) {
            messageHandler.removeMessages(2);
            messageHandler.removeMessages(1);
            messageHandler.removeMessages(3);
        }
        // A running request is cancelled so its listener is not called on a destroyed activity.
        if (captchaTask != null
                && captchaTask.getStatus() == AsyncTask.Status.RUNNING) {
            captchaTask.cancel2(true);
        }
    }

}
