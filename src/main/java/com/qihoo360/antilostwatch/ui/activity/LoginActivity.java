/*
 * Password step of a phone-number login. The number comes from the "telNum" extra or else from
 * saved preferences. The entered password, plus a captcha once captchaInfo is set, goes out in a
 * LoginRequest. On success the account data and number are saved, and a post-login task is
 * started. Separate listener classes hold this activity and call its package-visible methods:
 * restartPushService to check input and log in, requestCaptcha, unregisterReceiver to open
 * find-password, and setPasswordVisible. Back opens LoginMainActivity in place of a plain finish,
 * and onDestroy cancels any request still running.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.LoginStarter;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.AccountStore;
import com.qihoo360.antilostwatch.net.CaptchaRequest;
import com.qihoo360.antilostwatch.net.CaptchaResult;
import com.qihoo360.antilostwatch.net.LoginRequest;
import com.qihoo360.antilostwatch.net.LoginResult;
import com.qihoo360.antilostwatch.net.NetworkTask;

public class LoginActivity extends BaseUIActivity {
	/**
	 * Passed to AccountStore.saveLoginResult and LoginStarter.startLoginTask after a successful
	 * login.
	 */
	private SettingsStore accountManager;
	InputMethodManager inputMethodManager;
	Handler handler;

	private EditText telEdit;
	EditText passwordEdit;
	TextView hidePasswordView;
	LinearLayout verifyLayout;
	EditText verifyCodeEdit;
	ImageView verifyImage;
	Button loginButton;
	Button forgotPasswordButton;
	LoadingDialog loadingDialog;
	String telNum;

	private NetworkTask accountTask;
	private LoginRequest loginRequest;
	private CaptchaRequest captchaRequest;
	/**
	 * While non-null, doLogin requires a typed captcha and sends this object's cookie with it.
	 */
	CaptchaResult captchaInfo;

	/**
	 * Applied once in onCreate so the password starts hidden.
	 */
	boolean passwordVisible = false;

	private TextView.OnEditorActionListener editorActionListener = new LoginEditorListener(this);
	private View.OnClickListener clickListener = new LoginClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login_title);
		initBackButton();

		accountManager = SettingsStore.getInstance(activity);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler();
		View mainView = layoutInflater.inflate(R.layout.layout_login, null);
		addMainView(mainView);
		telEdit = (EditText) mainView.findViewById(R.id.num);
		passwordEdit = (EditText) mainView.findViewById(R.id.password);
		passwordEdit.requestFocus();
		passwordEdit.setOnEditorActionListener(editorActionListener);
		passwordEdit.setOnTouchListener(new PasswordTouchListener(this));
		hidePasswordView = (TextView) mainView.findViewById(R.id.hide_password);
		hidePasswordView.setOnClickListener(clickListener);
		setPasswordVisible(passwordVisible);
		verifyLayout = (LinearLayout) mainView
				.findViewById(R.id.verify_layout);
		verifyCodeEdit = (EditText) mainView
				.findViewById(R.id.verify_code);
		verifyCodeEdit.setOnEditorActionListener(editorActionListener);
		verifyImage = (ImageView) mainView.findViewById(R.id.verify_image);
		verifyImage.setOnClickListener(clickListener);
		loginButton = (Button) mainView.findViewById(R.id.login);
		loginButton.setOnClickListener(clickListener);
		forgotPasswordButton = (Button) mainView.findViewById(R.id.forgot_password);
		forgotPasswordButton.setOnClickListener(clickListener);
		forgotPasswordButton.setText(Html
				.fromHtml(activity.getString(R.string.login_forgot_password)));
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage(activity.getString(R.string.login_loading));
		loadingDialog.setCancelable(false);

		// The extra wins over the saved number; if both are empty, telNum may stay null and the
		// field stays blank.
		telNum = getIntent().getStringExtra("telNum");
		if (telNum == null || telNum.length() == 0) {
			telNum = WatchApplication.getPreferences().getTelNum();
		}
		if (telNum != null) {
			telEdit.setText(telNum);
			telEdit.setSelection(telNum.length());
		}
		String password = getIntent().getStringExtra("password");
		if ((password != null) && (password.length() > 0)) {
			passwordEdit.setText(password);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 102 is the find-password request from unregisterReceiver. A returned password is filled
		// in and used to log in at once. A reply without one finishes this screen, and a null
		// reply does nothing.
		if (requestCode == 102 && data != null) {
			String password = data.getStringExtra("password");
			if (password != null && password.length() > 0) {
				passwordEdit.setText(password);
				doLogin(telNum, password, "");
				return;
			}
			finish();
			return;
		}
	}

	void setPasswordVisible(boolean visible) {
		if (visible) {
			// Changing the input type moves the cursor, so the last line of this method puts it
			// back at the end of the text.
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			hidePasswordView.setText(R.string.login_password_hide);
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			hidePasswordView.setText(R.string.login_password_show);
		}
		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	@Override
	public void initBackButton() {
		addBackButton(new TitleBarSetup(this));
	}

	@Override
	public void onBackPressed() {
		// Does not call super; it goes back to the phone-number screen through registerReceiver.
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginRequest != null) {
			loginRequest.cancel();
		}
		if (captchaRequest != null) {
			captchaRequest.cancel();
		}
		if (accountTask != null) {
			accountTask.cancel();
		}
	}

	// Returns to the phone number input screen
	final void registerReceiver() {
		// The isFinishing check keeps repeated back presses from starting LoginMainActivity more
		// than once.
		if (!isFinishing()) {
			Intent intent = new Intent(activity, LoginMainActivity.class);
			intent.putExtra("telNum", telNum);
			startActivity(intent);
			overridePendingTransition(R.anim.return_from_left, R.anim.push_right);
			finish();
		}
	}

	final void requestCaptcha() {
		loadingDialog.setMessage(activity.getString(R.string.login_get_captcha_loading));
		// Shows the loading dialog with the captcha message before the request starts.
		isAppOnTop();
		captchaRequest = new CaptchaRequest(handler);
		captchaRequest.setListener(new CaptchaCallback(this));
		captchaRequest.start();
	}

	private void doLogin(String account, String password, String captcha) {
		loginRequest = new LoginRequest(handler, account,
				com.qihoo360.accounts.a.a.f.a(password));
		// Default captcha and empty credentials, replaced below only when a captcha result is
		// held.
		loginRequest.setCaptcha("1");
		loginRequest
				.setCredentials("", "", "0");
		if (captchaInfo != null) {
			// The request object is already built, but an empty captcha returns before start, so
			// nothing is sent.
			if (captcha.length() == 0) {
				ToastUtil.showToastById(activity,
						R.string.account_check_info_captcha_is_error_null);
				return;
			}
			loginRequest.setCredentials(captchaInfo.cookie,
					captcha, "0");
			// Cleared so each captcha result is sent once; the next attempt uses the defaults
			// unless a new captcha arrives.
			captchaInfo = null;
		}
		loadingDialog.setMessage(activity.getString(R.string.login_loading));
		isAppOnTop();
		loginRequest.setListener(new LoginCallback(LoginActivity.this));
		loginRequest.start();
	}

	void handleLoginResult(LoginResult data) {
		// The result and number are saved even if the activity is finishing; only the post-login
		// task is skipped then.
		AccountStore.saveLoginResult(activity, accountManager, data);
		WatchApplication.getPreferences().saveTelNum(telNum);
		if (!isFinishing()) {
			enterMainAfterLogin();
		}
	}

	private void enterMainAfterLogin() {
		LoginStarter.startLoginTask(activity, accountManager,
				new LoginSuccessListener(this), handler);
	}

	// Shows the loading dialog if it is not already showing
	private void isAppOnTop() {
		try {
			// Errors from show are swallowed, so a failed dialog never stops the request that
			// follows.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	// Opens the find password screen
	final void unregisterReceiver() {
		Intent findPwdIntent = new Intent(activity, FindPasswordActivity.class);
		findPwdIntent.putExtra("telNum", telNum);
		// Request code 102 is matched in onActivityResult to receive the recovered password.
		startActivityForResult(findPwdIntent, 102);
		overridePendingTransition(R.anim.push_left, R.anim.push_left_left);
	}

	// Validates the input and starts the login
	final void restartPushService() {
		String password = passwordEdit.getText().toString();
		// Checks run in order: empty, then shorter than 6 (e.g. "abc12", 5 characters, shows
		// login_password_error), then network, which shows ErrorHelper code -10.
		if (password.length() == 0) {
			ToastUtil.showToastById(activity, R.string.account_check_info_password_error_null);
			return;
		} else if (password.length() < 6) {
			ToastUtil.showToastById(activity, R.string.login_password_error);
			return;
		} else if (!CommonUtils.isNetworkAvailable(activity)) {
			ErrorHelper.showError(activity, -10);
			return;
		} else {
			// Logs in with the telNum field set in onCreate, not with the current text of telEdit.
			doLogin(telNum, passwordEdit.getText().toString(), verifyCodeEdit.getText().toString());
			return;
		}
	}
}
