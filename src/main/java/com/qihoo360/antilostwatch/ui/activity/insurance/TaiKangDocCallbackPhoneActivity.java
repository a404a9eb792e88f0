/*
 * Collects a phone number on the inherited form, checks it, and sends a "sendVC" captcha request
 * with it as parent_phone. When a reply arrives, it is parsed and, on success, the captcha screen
 * opens with that same number. submitIdCard checks the input and then calls buildSendCodeRequest,
 * which stores the number in phoneNumber. handleCheckResponse reads that field later, so it relies
 * on a request having been built first. Every outcome ends in handleSendCodeResult, which shows a
 * success toast for 100 and otherwise reopens the keyboard and shows an error.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.CaptchaRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TaiKangDocCallbackPhoneActivity extends InsuranceCallbackIdCardActivity {

    /**
     * Holds the number from the last buildSendCodeRequest call. It starts empty, so a reply
     * handled before any send would pass an empty number on.
     */
    private String phoneNumber = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.taikang_doc_call_back_phone_activity;
    }

    @Override
    protected int getTitleResId() {
        return R.string.taikang_tel_doctor_title;
    }

    @Override
    protected BaseRequest buildSendCodeRequest(String phone) {
        // Stored here because handleCheckResponse has no other way to know which number the code
        // was sent to.
        phoneNumber = phone;
        CaptchaRequest request = new CaptchaRequest("sendVC");
        request.putParam("parent_phone", phone);
        return request;
    }

    @Override
    protected void handleSendCodeResult(int errCode) {
        // 100 is the success code. handleCheckResponse calls this with 100 after opening the
        // captcha screen, and with 0 when the reply cannot be used.
        switch (errCode) {
            case 100:
                ToastUtil.showToastById(context, R.string.doc_send_captcha_success);
                break;

            default:
                // On failure the keyboard is brought back so the user can correct the number
                // straight away.
                showKeyboardDelayed();
                ErrorHandler.showErrorCode(context, errCode, "", 1);
                break;
        }
    }

    @Override
    protected void handleCheckResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            InsuranceResponse result = new InsuranceResponse();
            JsonParser parser = new JsonParser(result, null);

            try {
                parser.parse(new JSONObject(content));
                // InsuranceResponse gives retcode 1 and errcode 0 for keys the reply lacks.
                int retCode = (Integer) result.get("retcode");
                int errCode = (Integer) result.get("errcode");

                // Both checks must pass. For example, retcode 0 with errcode 200 takes the else
                // branch and reports 200 through handleSendCodeResult.
                if (retCode == 0 && errCode == 100) {
                    Intent intent = new Intent(context, TaiKangDocCallbackCaptchaActivity.class);
                    intent.putExtra("extra_phone_number", phoneNumber);
                    startActivityForResult(intent, 10);
                    ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
                    handleSendCodeResult(100);
                } else {
                    handleSendCodeResult(errCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON is reported with the generic code 0, the same
                // code used for an empty reply.
                handleSendCodeResult(0);
            }
        } else {
            handleSendCodeResult(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void submitIdCard() {
        // The inherited field is named for an ID card, but on this screen it holds a phone number.
        String cardId = idCardInput.getText().toString();

        // An empty number and a badly formed number get different toasts. Only a number that
        // passes InputValidator.isPhoneNumber reaches the request.
        if (TextUtils.isEmpty(cardId)) {
            ToastUtil.showToastById(context, R.string.doc_info_phone_not_empty);
        } else if (!InputValidator.isPhoneNumber(cardId)) {
            ToastUtil.showToastById(context, R.string.doc_call_back_phone_err);
        } else {
            requestFocusDelayed();
            executeRequest(buildSendCodeRequest(cardId));
        }
    }
}
