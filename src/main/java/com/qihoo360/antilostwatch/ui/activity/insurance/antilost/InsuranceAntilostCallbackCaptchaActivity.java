/*
 * Second step of binding the anti-lost insurance: the user enters a six-digit code sent to the
 * masked phone number passed in by the ID-card screen, and the screen posts a "verifyBind" request
 * for it. Requests run one at a time on an AsyncRequestTask, and a new one is dropped while the
 * previous one is still running. The response handlers parse server JSON and reduce every outcome
 * to a single code, which goes to handleSendResult or handleErrorCode. A Handler built on
 * messageCallback receives the one-second delayed messages queued by initViews and
 * handleSendResult. onDestroy clears those messages and cancels a running task, and a successful
 * bind finishes the screen with RESULT_OK.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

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
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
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
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredFdMap;
import com.qihoo360.antilostwatch.ui.widget.GridEditView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码，完成防丢保险绑定
 */
public class InsuranceAntilostCallbackCaptchaActivity extends ScrollerBaseUIActivity {

    protected InputMethodManager inputMethodManager;
    protected View contentView = null;
    protected GridEditView captchaInput = null;
    protected TextView resendView = null;
    protected AsyncRequestTask requestTask = null;
    protected LoadingDialog loadingDialog = null;
    /**
     * Phone number from the "extra_phone_number" extra, shown masked in initViews; onCreate
     * replaces the empty default.
     */
    protected String phoneNumber = "";
    protected User user = null;
    /**
     * Bound to messageCallback; it exists only after onCreate passes the user check, which is why
     * onDestroy tests it for null.
     */
    protected Handler callbackHandler = null;
    /**
     * ID number from the "intent_boby_id_card_key" extra, sent again as kid_id whenever a new code
     * is requested.
     */
    protected String idCardNumber = "";
    /**
     * Plain handler for the runnables posted at 400 ms and 50 ms.
     */
    protected Handler delayHandler = null;

    protected void postDelayedCheck() {
        // Posted 400 ms after onCreate, once the content view has been added with addMainView.
        delayHandler.postDelayed(new ShowSoftInputRunnable(this), 400);
    }

    private Handler.Callback messageCallback = new CaptchaCountdownHandler(this);

    /**
     * The message's what selects the action and arg1 carries a count, and it reaches
     * messageCallback one second later. For example, initViews queues what 2 with 59 right after
     * showing 60, and a successful send queues what 1 with 60.
     */
    protected void sendDelayedMessage(int what, int data) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = data;
        callbackHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * The result goes to taskCallback, a CaptchaSendCallback; verifyCaptcha uses this path for
     * "verifyBind". If the previous task is still RUNNING the call is dropped, so a double tap
     * sends only once.
     */
    protected void executeSendRequest(BaseRequest request) {
        if (requestTask == null || requestTask.getStatus() != AsyncTask.Status.RUNNING) {
            requestTask = new AsyncRequestTask();
            requestTask.setListener(taskCallback);
            requestTask.startRequest(request);
        }
    }

    protected void postDelayedFinish() {
        delayHandler.postDelayed(new CaptchaHideKeyboardTask(this), 50);
    }

    /**
     * Code 100 returns at once and leaves the input as it is. 514 shows the too-many-attempts
     * toast and finishes with RESULT_CANCELED, and any other code goes to ErrorHandler. Every code
     * except 100 then clears the grid input so a fresh code can be typed.
     */
    protected void handleErrorCode(int retcode) {
        switch (retcode) {
            case 100:
                return;
            case 514:
                ToastUtil.showToastById(context, R.string.insure_captcha_above_max_times);
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                ErrorHandler.showErrorCode(context, retcode, "", 2);
                break;
        }
        captchaInput.clearInput();
    }

    /**
     * Uses the same single-task guard as executeSendRequest, but the listener is verifyCallback, a
     * CaptchaRequestCallback; requestCaptcha routes "sendVC" through it.
     */
    protected void executeVerifyRequest(BaseRequest request) {
        if (requestTask == null || requestTask.getStatus() != AsyncTask.Status.RUNNING) {
            requestTask = new AsyncRequestTask();
            requestTask.setListener(verifyCallback);
            requestTask.startRequest(request);
        }
    }

    /**
     * Parses the reply into an InsuredFdMap. Success needs retcode 0, errcode 100 and a record
     * with a non-empty uid. An empty body, a missing uid or a JSONException all become code 0, and
     * any other failure passes on the server's errcode.
     */
    protected void handleVerifyResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            InsuredFdMap insureResponse = new InsuredFdMap();
            JsonParser parser = new JsonParser(insureResponse, null);
            try {
                parser.parse(new JSONObject(response));
                int retcode = (Integer) insureResponse.get("retcode");
                int errcode = (Integer) insureResponse.get("errcode");
                if (retcode == 0) {
                    if (errcode == 100) {
                        // The parsed record is read under the null key.
                        TaiKangInsuredAntilostInfo data = (TaiKangInsuredAntilostInfo) insureResponse.get(null);
                        if (!TextUtils.isEmpty(data.getUid())) {
                            postDelayedFinish();
                            // Marks the record with device status 1 before it is broadcast, so
                            // receivers of the change see the bound state.
                            data.setDeviceStatus(1);
                            TaiKangInsuredAntilostFragment.sendInsureChange(context, data);
                            setResult(RESULT_OK);
                            finish();
                            // Code 100 makes handleErrorCode return straight away, leaving the
                            // input untouched.
                            handleErrorCode(100);
                            return;
                        }
                        handleErrorCode(0);
                        return;
                    }
                    handleErrorCode(errcode);
                    return;
                }
                handleErrorCode(errcode);
            } catch (JSONException e) {
                handleErrorCode(0);
            }
        } else {
            handleErrorCode(0);
        }
    }

    protected int getContentLayoutId() {
        return R.layout.taikang_insured_antilost_call_back_captcha_activity;
    }

    /**
     * Code 100 queues message what 1 with 60 and confirms the send. Any other code re-enables the
     * resend view so the user can retry, then shows the error.
     */
    protected void handleSendResult(int retcode) {
        switch (retcode) {
            case 100:
                sendDelayedMessage(1, 60);
                ToastUtil.showToastById(context, R.string.send_captcha_success);
                return;
            default:
                resendView.setEnabled(true);
                ErrorHandler.showErrorCode(context, retcode, "", 2);
                return;
        }
    }

    /**
     * Creates a fresh non-cancelable dialog only when none is showing, so repeated calls do not
     * stack dialogs; exceptions are swallowed.
     */
    protected void showLoading(String msg) {
        try {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses a "sendVC" reply. With retcode 0 and errcode 100, the send counts as done only if
     * parent_phone is non-empty; an empty value is treated as code 0. Unlike handleVerifyResponse,
     * any Exception here, including a failed Integer cast, becomes code 0.
     */
    protected void handleSendResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            InsuranceResponse insureResponse = new InsuranceResponse();
            JsonParser parser = new JsonParser(insureResponse, null);
            try {
                parser.parseJson(response);
                int retcode = (Integer) insureResponse.get("retcode");
                int errcode = (Integer) insureResponse.get("errcode");
                if (retcode == 0) {
                    String data = (String) insureResponse.get("parent_phone");
                    if (errcode == 100) {
                        if (TextUtils.isEmpty(data)) {
                            handleSendResult(0);
                            return;
                        } else {
                            handleSendResult(100);
                            return;
                        }
                    }
                    handleSendResult(errcode);
                    return;
                }
                handleSendResult(errcode);
            } catch (Exception e) {
                handleSendResult(0);
            }
        } else {
            handleSendResult(0);
        }
    }

    private RequestListener taskCallback = new CaptchaSendCallback(this);

    private RequestListener verifyCallback = new CaptchaRequestCallback(this);

    protected int getTitleRes() {
        return R.string.insure_antilost_title;
    }

    /**
     * Shows the phone with its middle masked by '*'. It then disables the resend view showing 60
     * and queues what 2 with 59, so the one-second step starts from the value already on screen.
     * The input's completion listener and the resend view's click listener both receive this
     * activity.
     */
    protected void initViews() {
        TextView hintView = (TextView) contentView.findViewById(R.id.admin_phone_number);
        String hintString = context.getString(R.string.insured_verify_code_phone_text_notadmin_no,
                CommonUtils.maskMiddle(phoneNumber, '*'));
        hintView.setText(hintString);
        TextView saveHintView = (TextView) contentView.findViewById(R.id.item_verifycode_info);
        saveHintView.setText(R.string.insured_verify_code_phone_text_notadmin);

        captchaInput = (GridEditView) contentView.findViewById(R.id.boby_id_captcha_input);
        captchaInput.setOnInputCompleteListener(new CaptchaInputChangedListener(this));
        resendView = (TextView) contentView.findViewById(R.id.item_resend);
        resendView.setEnabled(false);
        resendView.setOnClickListener(new CaptchaSubmitClickListener(this));
        String resendText = getString(R.string.resend_with_time, Integer.valueOf(60));
        resendView.setText(resendText);
        sendDelayedMessage(2, 59);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle = false;
        setTitleText(getTitleRes());
        initTitle();
        user = WatchApplication.getCurrentUser();
        if (user == null) {
            // Without a current user the screen closes before any handler, view or request exists.
            finish();
            return;
        }
        callbackHandler = new Handler(messageCallback);
        delayHandler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        idCardNumber = getIntent().getStringExtra("intent_boby_id_card_key");
        phoneNumber = getIntent().getStringExtra("extra_phone_number");
        contentView = inflater.inflate(getContentLayoutId(), null);
        initViews();
        addMainView(contentView);
        postDelayedCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callbackHandler != null) {
            // Removes pending messages of kinds 1, 2 and 3 so none reaches messageCallback after
            // destruction.
            callbackHandler.removeMessages(2);
            callbackHandler.removeMessages(1);
            callbackHandler.removeMessages(3);
        }
        // Only a task still RUNNING is cancelled.
        if (requestTask != null && requestTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestTask.cancel2(true);
        }
    }

    /**
     * Asks for a new code with the device id, the stored ID number and insurance type "FD", the
     * same parameters the ID-card screen sends.
     */
    protected void requestCaptcha() {
        InsureRequest request = new InsureRequest("sendVC");
        request.putParam("device_id", user.getId());
        request.putParam("kid_id", idCardNumber);
        request.putParam("ins_type", "FD");
        executeVerifyRequest(request);
    }

    /**
     * Rejects an empty entry, and any entry InputValidator.isSixDigitCode refuses, each with its
     * own toast. Only a valid code is sent as "verifyBind" with the device id, the code and type
     * "FD".
     */
    protected void verifyCaptcha() {
        String captcha = captchaInput.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showToastById(context, R.string.captcha_not_empty);
        } else {
            if (InputValidator.isSixDigitCode(captcha)) {
                InsureRequest request = new InsureRequest("verifyBind");
                request.putParam("device_id", user.getId());
                request.putParam("verify_code", captcha);
                request.putParam("ins_type", "FD");
                executeSendRequest(request);
                return;
            }
            ToastUtil.showToastById(context, R.string.captcha_not_foramt);
        }
    }

    protected void dismissLoading() {
        try {
            // Skipped while the activity is finishing; a failure to dismiss is ignored.
            if (!isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
