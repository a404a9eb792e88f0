/*
 * First step of the anti-lost insurance binding: the user types an ID-card number, which is
 * checked locally and sent as a "sendVC" request with the device id and type "FD". A reply with
 * retcode 0, errcode 100 and a non-empty parent_phone opens
 * InsuranceAntilostCallbackCaptchaActivity for result, passing the phone and the ID number. Every
 * other outcome shows an error through ErrorHandler. When the captcha screen returns RESULT_OK
 * this screen finishes too, so a completed bind closes both. Only one AsyncRequestTask runs at a
 * time, and onDestroy cancels it if it is still running.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入身份证
 */
public class InsuranceAntilostCallbackIdCardActivity extends ScrollerBaseUIActivity {

    protected InputMethodManager inputMethodManager;
    protected View contentView = null;
    protected EditText idCardInput = null;
    protected AsyncRequestTask requestTask = null;
    protected LoadingDialog loadingDialog = null;
    /**
     * Created in onCreate after the user check and used for the 400 ms and 50 ms runnables.
     */
    protected Handler handler = null;
    protected User user = null;

    /**
     * Starts the request only when no earlier task is RUNNING, so repeated taps while waiting are
     * ignored. The result goes to taskCallback, an IdCardRequestCallback.
     */
    protected void executeTask(BaseRequest request) {
        if (requestTask == null || requestTask.getStatus() != AsyncTask.Status.RUNNING) {
            requestTask = new AsyncRequestTask();
            requestTask.setListener(taskCallback);
            requestTask.startRequest(request);
        }
    }

    protected int getContentLayoutId() {
        return R.layout.taikang_insured_antilost_call_back_id_card_activity;
    }

    private RequestListener taskCallback = new IdCardRequestCallback(this);

    protected int getTitleRes() {
        return R.string.insure_antilost_title;
    }

    /**
     * Reads the device id from user, which must be non-null; onCreate finishes the screen before
     * this can run without one.
     */
    protected BaseRequest buildSendRequest(String idCard) {
        InsureRequest request = new InsureRequest("sendVC");
        request.putParam("device_id", user.getId());
        request.putParam("kid_id", idCard);
        request.putParam("ins_type", "FD");
        return request;
    }

    /**
     * Code 100 only confirms the send, because the captcha screen is already starting. Any other
     * code schedules IdCardShowKeyboardTask after 400 ms and shows the error.
     */
    protected void handleErrorCode(int retcode) {
        switch (retcode) {
            case 100:
                ToastUtil.showToastById(context, R.string.send_captcha_success);
                return;
            default:
                postDelayedNavigate();
                ErrorHandler.showErrorCode(context, retcode, "", 2);
                return;
        }
    }

    protected void postDelayedNavigate() {
        handler.postDelayed(new IdCardShowKeyboardTask(this), 400);
    }

    /**
     * The argument is the server's JSON reply, parsed into an InsuranceResponse. An empty reply, a
     * JSONException, or errcode 100 without parent_phone all end in handleErrorCode(0). A non-zero
     * retcode or another errcode passes the server errcode.
     */
    protected void handleIdCardResponse(String idCard) {
        if (!TextUtils.isEmpty(idCard)) {
            InsuranceResponse response = new InsuranceResponse();
            JsonParser parser = new JsonParser(response, null);
            try {
                parser.parse(new JSONObject(idCard));
                int retcode = (Integer) response.get("retcode");
                int errcode = (Integer) response.get("errcode");
                if (retcode == 0) {
                    String data = (String) response.get("parent_phone");
                    if (errcode == 100) {
                        if (!TextUtils.isEmpty(data)) {
                            Intent intent = new Intent(context, InsuranceAntilostCallbackCaptchaActivity.class);
                            intent.putExtra("extra_phone_number", data);
                            // The ID number is read again from the field at this point rather than
                            // taken from the request that was sent.
                            String idCardNumber = idCardInput.getText().toString();
                            intent.putExtra("intent_boby_id_card_key", idCardNumber);
                            // Request code 10; onActivityResult does not check it and finishes on
                            // any RESULT_OK.
                            startActivityForResult(intent, 10);
                            handleErrorCode(100);
                            ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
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
                e.printStackTrace();
                handleErrorCode(0);
            }
        } else {
            handleErrorCode(0);
        }
    }

    /**
     * Posts IdCardHideKeyboardTask 50 ms after a valid submit, alongside the request.
     */
    protected void postDelayedStart() {
        handler.postDelayed(new IdCardHideKeyboardTask(this), 50);
    }

    protected void initViews() {
        idCardInput = (EditText) contentView.findViewById(R.id.boby_id_card_input);
        View nextStepButton = contentView.findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(new IdCardSubmitClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the captcha screen closes this one as well. RESULT_CANCELED, which that
        // screen sets after too many attempts, leaves it open for another try.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle = false;
        setTitleText(getTitleRes());
        initTitle();
        user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        handler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contentView = inflater.inflate(getContentLayoutId(), null);
        initViews();
        addMainView(contentView);
        // Schedules IdCardShowKeyboardTask 400 ms after the view has been added.
        postDelayedNavigate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestTask != null && requestTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestTask.cancel2(true);
        }
    }

    /**
     * An empty number, and any number for which validateIdCard returns -1, is rejected with its
     * own toast; other values go on to the request.
     */
    protected void submitIdCard() {
        String idCardNumber = idCardInput.getText().toString();
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.showToastById(context, R.string.body_info_idcard_not_empty);
        } else {
            if (InputValidator.validateIdCard(idCardNumber) == -1) {
                ToastUtil.showToastById(context, R.string.body_famliy_idcard_not_valid_format);
            } else {
                postDelayedStart();
                BaseRequest request = buildSendRequest(idCardNumber);
                executeTask(request);
            }
        }
    }

    protected void showLoading() {
        try {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage(context.getString(R.string.submit_info_ing));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    protected void dismissLoading() {
        try {
            if (!isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
