/*
 * Resets an account password for the phone number in the "telNum" intent extra: creation fires a
 * reset request, then the user types the SMS code and a new password. The reset button validates
 * both, shows a non-cancelable loading dialog and sends a second request whose callback gets the
 * phone number and raw password. handleResetResult stores the returned login result and runs a
 * login task that opens the home screen. A background countdown thread relabels the resend link
 * once a second, and the waiting and blocked flags with lock make each new countdown first stop
 * and wait out a running one.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.PasswordEncoder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.LoginStarter;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.AccountStore;
import com.qihoo360.antilostwatch.net.LoginResult;
import com.qihoo360.antilostwatch.net.NetworkTask;
import com.qihoo360.antilostwatch.net.RequestHost;
import com.qihoo360.antilostwatch.receiver.ConnectivityMonitor;
import com.qihoo360.antilostwatch.receiver.ResultCallback;
import com.qihoo360.antilostwatch.update.ChannelUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class FindPasswordActivity extends BaseUIActivity {
	private SettingsStore accountInfo;

	private TextView infoView;
	EditText passwordInput;
	TextView hidePasswordView;
	EditText smsCodeInput;
	TextView resendSmsView;

	Button resetButton;
	
	String telNum;
	Handler handler;
	
	InputMethodManager inputMethodManager;
	
	LoadingDialog loadingDialog;
	
	boolean passwordHidden = false;
	
	/**
	 * waiting asks a running countdown thread to stop early, and blocked stays true while that
	 * thread is in its loop; both are read from two threads, so they are atomics.
	 */
	AtomicBoolean waiting = new AtomicBoolean(false);
	AtomicBoolean blocked = new AtomicBoolean(false);
	/**
	 * Monitor on which restartPushService sleeps until isAppOnTop reports that the countdown
	 * thread has ended.
	 */
	private final Object lock = new Object();
	private ConnectivityMonitor smsReceiver = null;
	private ResultCallback smsListener = new FindPasswordSmsListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText(R.string.login_find_password_title);
		initBackButton();
		
		accountInfo = SettingsStore.getInstance(activity);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler();
		
		View mainView = layoutInflater.inflate(R.layout.layout_find_password, null);
		addMainView(mainView);
		
		infoView = (TextView)mainView.findViewById(R.id.info);
		
		passwordInput = (EditText)mainView.findViewById(R.id.password);
		passwordInput.setOnEditorActionListener(editorActionListener);
		passwordInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				passwordInput.requestFocus();
				
				// Returning false lets the EditText still handle the touch normally after focus is
				// requested.
				return false;
			}
		});
		
		hidePasswordView = (TextView)mainView.findViewById(R.id.hide_password);
		hidePasswordView.setOnClickListener(clickListener);
		// passwordHidden starts false, so the field begins masked.
		setPasswordVisible(passwordHidden);
		
		smsCodeInput = (EditText)mainView.findViewById(R.id.sms_code);
		resendSmsView = (TextView)mainView.findViewById(R.id.resend_sms_code);
		resendSmsView.setOnClickListener(clickListener);
		
		resetButton = (Button)mainView.findViewById(R.id.reset);
		resetButton.setOnClickListener(clickListener);

		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage(activity.getString(R.string.loading));
		loadingDialog.setCancelable(false);

		telNum = getIntent().getStringExtra("telNum");
		if(telNum != null)	{
			infoView.setText(Html.fromHtml(activity.getString(R.string.login_forgot_num_result_success, telNum)));
		}

		// The reset request goes out as soon as the screen opens, and a null telNum is passed
		// through unchanged.
		sendResetRequest(telNum, "1");

		smsReceiver = new ConnectivityMonitor();
		smsReceiver.register(activity);
		smsReceiver.setListener(smsListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(resetRequest != null)	{
			resetRequest.cancel();
		}

		// loginRequest stays null until the reset button passes validation, so it is checked
		// before cancelling.
		if(loginRequest != null)	{
			loginRequest.cancel();
		}

		smsReceiver.unregister(activity);
	}
	
	private void registerReceiver()	{
		try {
			// Any exception from show() is swallowed, so the login request that follows is still
			// sent.
			if(loadingDialog != null && !loadingDialog.isShowing())	{
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}
	
	final void unregisterReceiver() {
		// Checks stop at the first failure: an empty code refocuses the code field, and a code
		// under 6 characters only shows a toast.
		String smsCode = smsCodeInput.getText().toString();
		if (smsCode.length() == 0) {
			ToastUtil
					.showToastById(activity,
							R.string.account_check_info_smscode_is_error_null);
			smsCodeInput.requestFocus();
			return;
		} else if (smsCode.length() < 6) {
			ToastUtil.showToastById(activity,
					R.string.account_check_info_smscode_is_error);
			return;
		}
		// A result of 11 shows one message and refocuses the password field, 1 shows another, and
		// any other value lets the request go out.
		int result = CommonUtils.checkPassword(passwordInput.getText().toString());
		if (result == 11) {
			ToastUtil.showToastById(activity,
					R.string.account_check_info_password_error_null);
			passwordInput.requestFocus();
			return;
		} else if (result == 1) {
			ToastUtil.showToastById(activity,
					R.string.account_check_info_password_error);
			return;
		}

		sendLoginRequest(telNum, smsCodeInput.getText().toString(),
				passwordInput.getText().toString());
	}

	final void startCountdown(int count) {
		// Stops any countdown still running before starting this one, so two threads never write
		// resendSmsView at once.
		restartPushService();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				blocked.set(true);
				// Counts down to 0 inclusive, so count + 1 labels appear about a second apart;
				// with count 3 the link reads 3, 2, 1, 0 over roughly four seconds, unless waiting
				// ends the loop early.
				for(int i = count; i >= 0 && !waiting.get(); --i) {
					final int left = i;
					handler.post(new Runnable() {
						@Override
						public void run() {
							resendSmsView.setText(activity.getString(R.string.login_resend_sms_countdown, left));
						}
					});
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				
				// When stopped early the link is left as it is for the next countdown instead of
				// being re-enabled.
				if(!waiting.get())	{
					handler.post(new Runnable() {
						@Override
						public void run() {
							resendSmsView.setText(activity.getString(R.string.login_free_call_resend_sms));
							resendSmsView.setEnabled(true);
						}
					});
				}
				
				// Clearing waiting, then blocked through isAppOnTop, releases a caller parked in
				// restartPushService.
				waiting.set(false);
				isAppOnTop();
			}
		}).start();
	}

	final void isAppOnTop () {
		// blocked must be cleared before notify, because restartPushService re-checks it after
		// waking and would wait again if it were still set.
		blocked.set(false);
		synchronized (lock) {
			lock.notify();
		}
	}
	
	void setPasswordVisible(boolean visible)	{
		if(visible)	{
			// The click handler passes the toggled passwordHidden as visible, so passwordHidden
			// true shows the password as plain text.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			hidePasswordView.setText(R.string.login_password_hide);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			hidePasswordView.setText(R.string.login_password_show);
		}
		
		// Changing the input type can move the caret, so it is put back at the end of the text.
		passwordInput.setSelection(passwordInput.getText().length());
	}
	
	private NetworkTask resetRequest;
	
	void sendResetRequest(String tel, String country)	{
		// Each call replaces resetRequest, so onDestroy cancels only the most recent one.
		resetRequest = new NetworkTask(handler, tel, country, ChannelUtil.getChannel(activity));
		resetRequest.setListener(new FindPasswordCountdownCallback(this, tel));
		resetRequest.start();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == hidePasswordView)	{
				setPasswordVisible(passwordHidden = !passwordHidden);
			}else if(v == resendSmsView)	{
				sendResetRequest(telNum, "1");
			}else if(v == resetButton)	{
				unregisterReceiver();
			}
		};
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(event == null)
				return false;

			// Non-up actions are consumed, so Enter triggers the reset once, on key up.
			if(event.getAction() != KeyEvent.ACTION_UP)
				return true;

			switch(event.getKeyCode())	{
			case KeyEvent.KEYCODE_ENTER:
				resetButton.performClick();
				inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
				break;
			}

			return false;
		}
	};
	
	private RequestHost loginRequest;

	private void sendLoginRequest(String tel, String smsCode, String password)	{
		registerReceiver();
		
		// Only the encoded password goes into the request, while the raw password is handed to the
		// verify callback.
		loginRequest = new RequestHost(handler, tel, PasswordEncoder.encode(password), smsCode, "1");
		loginRequest.setListener(new FindPasswordVerifyCallback(this, tel, password));
		loginRequest.start();
	}

	void handleResetResult(LoginResult result) {
		AccountStore.saveLoginResult(activity, accountInfo, result);
		WatchApplication.getPreferences().saveTelNum(telNum);
		
		// The login task runs only while the activity is not already finishing.
		if(!isFinishing())	{
			navigateNext();
		}
	}

	// 若倒计时线程仍在运行，则通知其停止并等待结束
	private void restartPushService() {
		synchronized (lock) {
			// A set blocked means a countdown thread is in its loop, so waiting is raised to end
			// it, and the while loop re-checks after every wakeup.
			if (blocked.get()) {
				waiting.set(true);
				while (blocked.get()) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				// Resetting waiting lets the next countdown's loop run normally.
				waiting.set(false);
			}
		}
	}

	private void navigateNext()	{
		LoginStarter.startLoginTask(activity, accountInfo, new LoginStarter.Callback() {
			@Override
			public void onLoginFinished(boolean success, int errno) {
				if(success)	{
					startActivity(new Intent(FindPasswordActivity.this, HomeActivity.class));
					finish();
					return ;
				} 
				
				// On failure the user stays on this screen with a toast and may press reset again.
				ToastUtil.showToastById(activity, R.string.connect_server_failed);
			}
		},handler );
	}
}
