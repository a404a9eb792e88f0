/*
 * Runs the second step of phone registration. On creation it requests an SMS code for the number
 * passed as "telNum". It then collects that code and a password, plus captcha text once a captcha
 * has been loaded, and submits a registration request. Each network call is a request object given
 * the handler and a callback built on this activity. On success the login result is stored and a
 * login task takes the user into the app. A resend countdown can be held back by a pause flag
 * guarded by pauseLock. onDestroy cancels every request still referenced.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.net.AccountStore;
import com.qihoo360.antilostwatch.net.CaptchaRequest;
import com.qihoo360.antilostwatch.net.CaptchaResult;
import com.qihoo360.antilostwatch.net.LoginRequest;
import com.qihoo360.antilostwatch.net.LoginResult;
import com.qihoo360.antilostwatch.net.NetworkTask;
import com.qihoo360.antilostwatch.net.RegistRequest;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.receiver.ConnectivityMonitor;
import com.qihoo360.antilostwatch.receiver.ResultCallback;
import com.qihoo360.antilostwatch.update.ChannelUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.LoginStarter;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegistActivity extends BaseUIActivity {
    String telNum;
    InputMethodManager inputMethodManager;
    Handler handler;

    private TextView titleText;
    EditText smsCodeEdit;
    TextView resendSmsCodeView;
    EditText passwordEdit;
    TextView hidePasswordView;
    /**
     * Starts false, so onCreate's togglePasswordVisibility call leaves the password masked.
     */
    boolean passwordHidden = false;
    LinearLayout verifyLayout;
    EditText verifyCodeEdit;
    ImageView verifyImageView;
    Button registButton;

    /**
     * Non-null only while a loaded captcha has not yet been used by a submit.
     */
    CaptchaResult captchaInfo;

    LoadingDialog loadingDialog;

    private SettingsStore localStore;

    private NetworkTask sendSmsRequest;
    private RegistRequest registRequest;
    private CaptchaRequest captchaRequest;
    private LoginRequest smsRequest;

    private TextView.OnEditorActionListener editorActionListener = new RegistEditorActionListener(this);

    /**
     * Hands the phone number back to the login screen and finishes this one. It does nothing once
     * the activity is already finishing.
     */
    final void navigateToLogin() {
        if (!isFinishing()) {
            Intent intent = new Intent(activity, LoginMainActivity.class);
            intent.putExtra("telNum", telNum);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left, 0);
            finish();
        }
    }

    /**
     * The login result and phone number are saved before the isFinishing check, so they are kept
     * even if the screen is closing. Only entering the app is skipped.
     */
    void handleRegistResult(LoginResult result) {
        AccountStore.saveLoginResult(activity, localStore, result);
        WatchApplication.getPreferences().saveTelNum(telNum);
        if (!isFinishing()) {
            enterApp();
        }
    }

    void requestSmsCode(String telnum, String type) {
        sendSmsRequest = new NetworkTask(handler, telnum, type, ChannelUtil.getChannel(activity));
        sendSmsRequest.setListener(new SendSmsCodeCallback(this, telnum));
        sendSmsRequest.start();
    }

    /**
     * The request gets the password after the f.a call, while RegistRequestCallback gets the raw
     * password. When a captcha is pending, empty captcha text stops the submit before the dialog
     * shows or the request starts.
     */
    private void submitRegist(String phoneNum, String password, String smsCode, String verifyCode) {
        registRequest = new RegistRequest(handler, phoneNum, com.qihoo360.accounts.a.a.f.a(password), smsCode,
                ChannelUtil.getChannel(activity));
        if (captchaInfo != null) {
            if (verifyCode.length() == 0) {
                ToastUtil.showToastById(activity, R.string.account_check_info_captcha_is_error_null);
                return;
            }
            // captchaInfo is cleared once its cookie and text are attached, so a later submit goes
            // without a captcha unless a new one is loaded.
            registRequest.setCodes(captchaInfo.cookie, verifyCode);
            captchaInfo = null;
        }
        loadingDialog.setLoadingText(activity.getString(R.string.regist_loading));
        showLoadingDialog();
        registRequest.setListener(new RegistRequestCallback(this, password));
        registRequest.start();
    }

    /**
     * true sets input type 145 (text with visible-password variation), and false sets 129 (text
     * with password variation). The cursor is then moved to the end, since changing the input type
     * resets the selection.
     */
    void togglePasswordVisibility(boolean isHidden) {
        if (isHidden) {
            passwordEdit.setInputType(145);
            hidePasswordView.setText(R.string.login_password_hide);
        } else {
            passwordEdit.setInputType(129);
            hidePasswordView.setText(R.string.login_password_show);
        }
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * Shows the dialog set up in onCreate only if it is not already showing; exceptions are
     * ignored.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * pauseRequested holds back waitWhilePaused, and waiting is true while a caller is blocked in
     * it.
     */
    AtomicBoolean waiting = new AtomicBoolean(false);
    AtomicBoolean pauseRequested = new AtomicBoolean(false);
    private final Object pauseLock = new Object();

    /**
     * The caller blocks here while a pause is requested. Only then is the countdown thread started
     * with the given count.
     */
    final void startCountdown(int count) {
        waitWhilePaused();
        new Thread(new ResendCountdownRunnable(this, count)).start();
    }

    /**
     * Checks run in order and stop at the first failure. Example: a 5-character code gives the
     * too-short message. A 6-character code with a password for which checkPassword returns 11 or
     * 1 gets the matching password message. Any other result submits.
     */
    final void validateAndSubmit() {
        String smsCode = smsCodeEdit.getText().toString();
        if (smsCode.length() == 0) {
            ToastUtil.showToastById(activity, R.string.account_check_info_smscode_is_error_null);
            smsCodeEdit.requestFocus();
        } else if (smsCode.length() < 6) {
            ToastUtil.showToastById(activity, R.string.account_check_info_smscode_is_error);
        } else {
            int error = CommonUtils.checkPassword(passwordEdit.getText().toString());
            if (error == 11) {
                ToastUtil.showToastById(activity, R.string.account_check_info_password_error_null);
                passwordEdit.requestFocus();
            } else if (error == 1) {
                ToastUtil.showToastById(activity, R.string.account_check_info_password_error);
            } else {
                submitRegist(telNum, passwordEdit.getText().toString(), smsCodeEdit.getText().toString(), verifyCodeEdit.getText().toString());
            }
        }
    }

    /**
     * Reuses the shared loading dialog with captcha text. CaptchaLoadCallback receives the result.
     */
    final void requestCaptcha() {
        loadingDialog.setLoadingText(activity.getString(R.string.login_get_captcha_loading));
        showLoadingDialog();
        captchaRequest = new CaptchaRequest(handler);
        captchaRequest.setListener(new CaptchaLoadCallback(this));
        captchaRequest.start();
    }

    /**
     * The flag is cleared before taking the lock, and notify wakes one waiter, which then sees
     * false and leaves its loop.
     */
    final void releasePauseLock() {
        pauseRequested.set(false);
        synchronized (pauseLock) {
            pauseLock.notify();
        }
    }

    /**
     * The flag is checked under pauseLock, so a release that comes first is not missed.
     */
    private void waitWhilePaused() {
        synchronized (pauseLock) {
            if (pauseRequested.get()) {
                waiting.set(true);
                // The loop re-checks the flag after each wake-up. An interrupt is ignored, so only
                // a cleared flag ends the wait.
                while (pauseRequested.get()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
                waiting.set(false);
            }
        }
    }

    /**
     * LoginStarter gets the store the login result was saved into, plus RegistActionListener to
     * report back on the handler.
     */
    private void enterApp() {
        LoginStarter.startLoginTask(activity, localStore, new RegistActionListener(this), handler);
    }

    private View.OnClickListener clickListener = new RegistViewClickListener(this);
    private ConnectivityMonitor connectivityMonitor = null;
    private ResultCallback connectivityListener = new RegistSmsReceiver(this);

    /**
     * The title bar back button uses RegistSubmitClickListener, not the system back handling in
     * onBackPressed.
     */
    @Override
    public void initBackButton() {
        addBackButton(new RegistSubmitClickListener(this));
    }

    /**
     * System back never just closes the screen; it always goes through navigateToLogin.
     */
    @Override
    public void onBackPressed() {
        navigateToLogin();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarText(R.string.regist_title);
        initBackButton();

        localStore = SettingsStore.getInstance(activity);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();
        Intent intent = getIntent();
        telNum = intent.getStringExtra("telNum");
        // finish() does not return from onCreate, so the rest of the setup still runs with a null
        // telNum.
        if (telNum == null) {
            finish();
        }
        // main view
        View layout = (View) layoutInflater.inflate(R.layout.layout_regist, null);
        addMainView(layout);
        titleText = (TextView) layout.findViewById(R.id.info);
        titleText.setText(Html.fromHtml(activity.getString(R.string.regist_num_result_success, telNum)));
        smsCodeEdit = (EditText) layout.findViewById(R.id.sms_code);
        resendSmsCodeView = (TextView) layout.findViewById(R.id.resend_sms_code);
        resendSmsCodeView.setOnClickListener(clickListener);
        passwordEdit = (EditText) layout.findViewById(R.id.password);
        passwordEdit.setOnEditorActionListener(editorActionListener);
        passwordEdit.setOnTouchListener(new RegistTouchListener(this));
        hidePasswordView = (TextView) layout.findViewById(R.id.hide_password);
        hidePasswordView.setOnClickListener(clickListener);
        togglePasswordVisibility(passwordHidden);
        verifyLayout = (LinearLayout) layout.findViewById(R.id.verify_layout);
        verifyCodeEdit = (EditText) layout.findViewById(R.id.verify_code);
        verifyCodeEdit.setOnEditorActionListener(editorActionListener);
        verifyImageView = (ImageView) layout.findViewById(R.id.verify_image);
        verifyImageView.setOnClickListener(clickListener);
        registButton = (Button) layout.findViewById(R.id.regist);
        registButton.setOnClickListener(clickListener);

        // Created once here and reused by every submit and captcha request, which only change its
        // text. It cannot be cancelled by the user.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setLoadingText(activity.getString(R.string.loading));
        loadingDialog.setCancelable(false);
        // request sms-code
        requestSmsCode(telNum, "2");
        // register internet state receiver
        connectivityMonitor = new ConnectivityMonitor();
        // The listener is set after register, and the monitor is unregistered in onDestroy.
        connectivityMonitor.register(activity);
        connectivityMonitor.setListener(connectivityListener);
    }

    /**
     * Cancels each request that was created. The connectivity monitor is unregistered last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendSmsRequest != null) {
            sendSmsRequest.cancel();
        }
        if (registRequest != null) {
            registRequest.cancel();
        }
        if (captchaRequest != null) {
            captchaRequest.cancel();
        }
        if (smsRequest != null) {
            smsRequest.cancel();
        }
        connectivityMonitor.unregister(activity);
    }
}
