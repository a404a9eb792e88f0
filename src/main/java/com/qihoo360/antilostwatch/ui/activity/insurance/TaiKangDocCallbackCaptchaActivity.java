/*
 * Verifies the guardian's phone with an SMS code, building on a parent captcha activity that
 * provides request execution, delayed messages and the phoneNumber, captchaInput and resendView
 * fields. sendCaptchaRequest asks for a code with action sendVC, and handleCheckResponse reduces
 * the reply to one code for handleSendCodeResult. submitCaptcha sends a six-digit code with action
 * verifyBind; on success handleBindResponse broadcasts the returned doctor info with device status
 * 1 and closes with RESULT_OK. Failures go through handleVerifyError, where code 514 also closes
 * the screen.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.CaptchaRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.DoctorInfoMap;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceResponse;
import com.qihoo360.antilostwatch.ui.widget.GridEditView;

public class TaiKangDocCallbackCaptchaActivity extends InsuranceCallbackCaptchaActivity {

	@Override
	protected int getContentLayoutId() {
		return R.layout.taikang_doc_call_back_captcha_activity;
	}

	/**
	 * 获取标题文本
	 */
	@Override
	protected int getTitleResId() {
		return R.string.taikang_tel_doctor_title;
	}

	/**
	 * 显示验证码Activity的UI并绑定相应的点击事件
	 */
	@Override
	protected void initViews() {
        TextView textView = (TextView)contentView.findViewById(R.id.phone_number);
        textView.setText(activity.getString(R.string.doc_verify_code_phone_text, phoneNumber));
        TextView captchaSendText = (TextView)contentView.findViewById(R.id.item_verifycode_info);
        captchaSendText.setText(R.string.insured_verify_code_phone_text_notadmin);
		captchaInput = (GridEditView)contentView.findViewById(R.id.boby_id_captcha_input);
		captchaInput.setOnInputCompleteListener(new TaiKangCaptchaInputListener(this));
		resendView = (TextView)contentView.findViewById(R.id.item_resend);
		// Starts disabled; handleSendCodeResult enables it again when a send fails.
		resendView.setEnabled(false);
		resendView.setOnClickListener(new TaiKangCaptchaSubmitListener(this));
		resendView.setText(getString(R.string.resend_with_time, Integer.valueOf(60)));
		sendDelayedMessage(2, 59);
	}

	/**
	 * 提交验证码进行绑定验证
	 */
	@Override
	protected void submitCaptcha() {
		// Empty input and input that is not six digits each get their own toast and send nothing.
		String captcha = captchaInput.getText().toString();
		if(TextUtils.isEmpty(captcha)) {
			ToastUtil.showToastById(activity, R.string.captcha_not_empty);
			return;
		}
		if(!InputValidator.isSixDigitCode(captcha)) {
			ToastUtil.showToastById(activity, R.string.captcha_not_foramt);
			return;
		}
		CaptchaRequest request = new CaptchaRequest("verifyBind");
		request.putParam("verify_code", captcha);
		executeRequest(request);
	}

	/**
	 * 获取验证码后处理
	 */
	@Override
	protected void handleSendCodeResult(int code) {
		// 100 means the code was sent: the parent's sendDelayedMessage gets 1 and 60 and a success
		// toast appears. Any other code, including 0 for empty or unparsable replies, enables
		// resend so the user can retry and shows the error.
		if(code != 100) {
			resendView.setEnabled(true);
			ErrorHandler.showErrorCode(activity, code, "", 1);
		} else {
			sendDelayedMessage(1, 60);
			ToastUtil.showToastById(activity, R.string.doc_send_captcha_success);
		}
	}
	
	/**
	 * 发送获取验证码请求
	 */
	@Override
	protected void sendCaptchaRequest() {
		CaptchaRequest request = new CaptchaRequest("sendVC");
		request.putParam("parent_phone", phoneNumber);
		executeSendRequest(request);
	}
	
	/**
	 * 解析验证码验证通过后，服务器返回的用户信息
	 */
	@Override
	protected void handleBindResponse(String response) {
		// Success needs retcode 0, errcode 100 and a returned profile with a non-empty parent
		// phone; otherwise errcode, or 0 for an empty reply or missing phone, goes to
		// handleVerifyError. A missing retcode or errcode makes the Integer unboxing throw, which
		// the catch turns into code 0.
		if(TextUtils.isEmpty(response)) {
			handleVerifyError(0);
			return;
		}
		DoctorInfoMap body = new DoctorInfoMap();
		JsonParser parser = new JsonParser(body, null);
		try{
			parser.parseJson(response);
			int retcode = (Integer)body.get("retcode");
			int errcode = (Integer)body.get("errcode");
			if(retcode == 0){
				if(errcode == 100) {
					TaiKangDoctorInfo doctorInfo = (TaiKangDoctorInfo) body.get(null);
					if(!TextUtils.isEmpty(doctorInfo.getParentphone())) {
						hideKeyboardDelayed();
						doctorInfo.setDeviceStatus(1);
						TaiKangDoctorActivity.sendDoctorChangeBroadcast(activity, doctorInfo);
						setResult(RESULT_OK);
						finish();
						// errcode is 100 here, so handleVerifyError returns at once and leaves the
						// input as it is.
						handleVerifyError(errcode);
					} else {
						handleVerifyError(0);
					}
				}else{
					handleVerifyError(errcode);
				}
			}else{
				handleVerifyError(errcode);
			}
		}catch (Exception e) {
			handleVerifyError(0);
		}
	}

	/**
	 * 验证上传验证码错误时的错误处理
	 */
	@Override
	protected void handleVerifyError(int code){
		// 514 shows the too-many-attempts toast and closes with RESULT_CANCELED; 100 returns
		// before anything else; every other code goes to ErrorHandler. In the 514 and default
		// cases the code input is cleared afterwards.
		switch(code){
		case 514:
			ToastUtil.showToastById(activity, R.string.insure_captcha_above_max_times);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case 100:
			return;
		default:
			ErrorHandler.showErrorCode(activity, code, "", 1);
			break;
		}
		captchaInput.clearInput();
	}

	/**
	 * 解析发送验证码请求后，服务器返回的结果
	 */
	@Override
	protected void handleCheckResponse(String response) {
		// Reduces the reply to one code: 100 when retcode is 0 and errcode is 100, otherwise
		// errcode; an empty reply or any exception, including a missing key, becomes 0. Example:
		// retcode 0 with errcode 7 passes 7, which enables resend and shows the error.
		if(TextUtils.isEmpty(response)) {
			handleSendCodeResult(0);
			return;
		}
		InsuranceResponse body = new InsuranceResponse();
		JsonParser parser = new JsonParser(body, null);
		try{
			parser.parseJson(response);
			int retcode = (Integer)body.get("retcode");
			int errcode = (Integer)body.get("errcode");
			if(retcode == 0) {
				if(errcode == 100) {
					handleSendCodeResult(100);
				} else {
					handleSendCodeResult(errcode);
				}
			} else {
				handleSendCodeResult(errcode);
			}
		}catch(Exception e){
			handleSendCodeResult(0);
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
