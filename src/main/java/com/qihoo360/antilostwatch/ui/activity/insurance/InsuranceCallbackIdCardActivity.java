/*
 * Runs the first step of an insurance callback: it validates an ID card number and sends "sendVC"
 * with the device id and that number. On a success reply carrying a parent phone, it opens
 * InsuranceCallbackCaptchaActivity for the code step. It finishes itself once that screen returns
 * RESULT_OK. Only one request runs at a time, through verifyTask and requestListener.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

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

public class InsuranceCallbackIdCardActivity extends ScrollerBaseUIActivity {
    protected View contentView = null;

    protected EditText idCardInput = null;

    protected AsyncRequestTask verifyTask = null;

    protected LoadingDialog progressDialog = null;

    protected Handler handler = null;

    protected InputMethodManager inputMethodManager;

    protected User user = null;

    /**
     * Set on every task started by executeRequest, which carries the sendVC request built by
     * buildSendCodeRequest.
     */
    private RequestListener requestListener = new IdCardRequestCallback(this);

    /**
     * Moves on to the code screen only when retcode is 0, errcode is 100 and parent_phone is
     * non-empty. Otherwise it passes the server's errcode to handleSendCodeResult, or 0 when the
     * body is empty, has no parent phone, or is not valid JSON.
     */
    protected void handleCheckResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            handleSendCodeResult(0);
            return;
        }
        InsuranceResponse resp = new InsuranceResponse();
        JsonParser parser = new JsonParser(resp, null);
        try {
            parser.parse(new JSONObject(response));
            int retcode = (Integer) resp.get("retcode");
            int errcode = (Integer) resp.get("errcode");
            if (retcode == 0) {
                String parentPhone = (String) resp.get("parent_phone");
                if (errcode == 100) {
                    if (!TextUtils.isEmpty(parentPhone)) {
                        Intent intent = new Intent(activity, InsuranceCallbackCaptchaActivity.class);
                        intent.putExtra("extra_phone_number", parentPhone);
                        // The ID number is read from the input when the reply arrives, not when
                        // the request was sent. The code screen uses it as idCardKey for resends.
                        intent.putExtra("intent_boby_id_card_key", idCardInput.getText().toString());
                        // Request code 10; onActivityResult does not check it and reacts only to
                        // RESULT_OK.
                        startActivityForResult(intent, 10);
                        handleSendCodeResult(100);
                        ActivityTransitionUtil.overrideTransition(activity,
                                R.anim.push_left_acc, 0);
                    } else {
                        handleSendCodeResult(0);
                    }
                } else {
                    handleSendCodeResult(errcode);
                }
            } else {
                handleSendCodeResult(errcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handleSendCodeResult(0);
        }
    }

    /**
     * Code 100 only shows the success toast. Any other code reopens the keyboard after 400 ms so
     * the number can be corrected, then shows the error.
     */
    protected void handleSendCodeResult(int errcode) {
        if (errcode == 100) {
            ToastUtil.showToastById(activity,
                    R.string.send_captcha_success);
        } else {
            showKeyboardDelayed();
            ErrorHandler.showErrorCode(activity, errcode, "", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind on the code screen closes this screen too. A cancel, such as the
        // too-many-attempts case, leaves it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    protected void showKeyboardDelayed() {
        // Needs handler, which onCreate creates only after a current user is found.
        handler.postDelayed(new IdCardShowKeyboardTask(this), 400);
    }

    protected void requestFocusDelayed() {
        // Posts IdCardHideKeyboardTask after 50 ms; submitIdCard calls it just before sending.
        handler.postDelayed(new IdCardHideKeyboardTask(this), 50);
    }

    protected int getTitleResId() {
        return R.string.insure_title;
    }

    /**
     * A new dialog is created only when none is showing. It cannot be cancelled by the user, and
     * any window error is swallowed.
     */
    protected void showProgressDialog() {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.submit_info_ing));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            // the window may already be gone
        }
    }

    protected void dismissProgressDialog() {
        try {
            if (!isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone
        }
    }

    /**
     * An empty number and a number for which InputValidator.validateIdCard returns -1 each get
     * their own toast and stop here. Only a number that passes both checks is sent.
     */
    protected void submitIdCard() {
        String id = idCardInput.getText().toString();
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToastById(activity,
                    R.string.body_info_idcard_not_empty);
            return;
        } else if (InputValidator.validateIdCard(id) == -1) {
            ToastUtil.showToastById(activity,
                    R.string.body_famliy_idcard_not_valid_format);
            return;
        }
        requestFocusDelayed();
        BaseRequest request = buildSendCodeRequest(id);
        executeRequest(request);
    }

    protected BaseRequest buildSendCodeRequest(String id) {
        InsureRequest request = new InsureRequest("sendVC");
        request.putParam("device_id", user.getId());
        request.putParam("kid_id", id);
        return request;
    }

    /**
     * A call made while verifyTask is RUNNING is dropped, so tapping next repeatedly sends at most
     * one request at a time.
     */
    protected void executeRequest(BaseRequest request) {
        if (verifyTask == null
                || verifyTask.getStatus() != AsyncTask.Status.RUNNING) {
            verifyTask = new AsyncRequestTask();
            verifyTask.setListener(requestListener);
            verifyTask.startRequest(request);
        }
    }

    protected int getContentLayoutId() {
        return R.layout.taikang_insured_call_back_id_card_activity;
    }

    protected void initViews() {
        idCardInput = (EditText) contentView.findViewById(R.id.boby_id_card_input);
        View nextBtn = contentView.findViewById(R.id.next_step_btn);
        nextBtn.setOnClickListener(new IdCardSubmitClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleEnabled = false;
        setTitleRes(getTitleResId());
        initTitleBar();
        user = WatchApplication.getCurrentUser();
        // Without a current user the screen closes before handler or views exist. This is needed
        // because buildSendCodeRequest dereferences user.
        if (user == null) {
            finish();
            return;
        }
        handler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contentView = layoutInflater.inflate(getContentLayoutId(), null);
        initViews();
        addMainView(contentView);
        showKeyboardDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // verifyTask stays null if onCreate returned early, so this guard also covers that case.
        if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
            verifyTask.cancel2(true);
        }
    }

}
