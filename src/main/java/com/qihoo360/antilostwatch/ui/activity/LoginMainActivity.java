/*
 * First login step: takes a phone number and checks it with a CheckPhoneRequest. A true result
 * opens LoginActivity and a false one opens RegistActivity, each given the number, and this screen
 * finishes. The field is pre-filled from the "telNum" extra, then from saved preferences, then
 * from the SIM line number. LoginMainHandler gets a message 300 ms after creation, 50 ms after a
 * failed check, and once more on destroy. The destroyed flag, read through registerReceiver, tells
 * code that still holds this activity that it is gone.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.CheckPhoneRequest;
import com.qihoo360.antilostwatch.net.NetworkTask;

public class LoginMainActivity extends BaseUIActivity {
	private LoginMainHandler uiHandler;

	private InputMethodManager inputMethodManager;
	private CheckPhoneRequest checkRequest;
	private EditText telEdit;
	Button loginButton;
	private LoadingDialog loadingDialog;
	/**
	 * Set only in onDestroy and read through registerReceiver.
	 */
	private boolean destroyed = false;
	private NetworkTask pendingTask;

	private LoginMainEditorActionListener editorActionListener = new LoginMainEditorActionListener(this);
	private View.OnClickListener clickListener = new LoginMainClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login_main_title);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		String telNum = getIntent().getStringExtra("telNum");
		if (telNum == null || telNum.length() == 0) {
			telNum = WatchApplication.getPreferences().getTelNum();
		}
		if (telNum == null || telNum.length() == 0) {
			// Last fallback; getPhoneFromSim returns "" instead of null when no usable number is
			// found.
			telNum = getPhoneFromSim();
		}
		uiHandler = new LoginMainHandler(this);
		View mainView = layoutInflater.inflate(R.layout.layout_login_main, null);
		addMainView(mainView);
		telEdit = (EditText) mainView.findViewById(R.id.tel_num);
		telEdit.setText(telNum);
		telEdit.setSelection(telEdit.getText().length());
		telEdit.setOnEditorActionListener(editorActionListener);
		loginButton = (Button) mainView.findViewById(R.id.login);
		loginButton.setOnClickListener(clickListener);
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage(activity.getString(R.string.check_phone_number));
		loadingDialog.setCancelable(false);
		// Delays the first message to uiHandler by 300 ms after the views are set up.
		Message msg = uiHandler.obtainMessage(0);
		uiHandler.sendMessageDelayed(msg, 300);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (checkRequest != null) {
			checkRequest.cancel();
		}
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		// The listener is unhooked from the field and detached before destroyed is set.
		telEdit.setOnEditorActionListener(null);
		editorActionListener.detach();
		destroyed = true;
		// Sent after destroyed is true, so the handler sees registerReceiver() return true;
		// obtainMessage() has what 0, like the delayed messages.
		uiHandler.obtainMessage().sendToTarget();
	}

	private void requestCheck(String telNum) {
		isAppOnTop();
		checkRequest = new CheckPhoneRequest(uiHandler, telNum);
		checkRequest.setListener(new LoginMainResultCallback(this, telNum));
		checkRequest.start();
	}

	// Shows the loading dialog if it is not already showing
	private void isAppOnTop() {
		try {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	void onCheckResult(int return_code, String msg) {
		dismissDialog(loadingDialog);
		// Negative codes are shown by ErrorHelper, a non-negative code with a null message as
		// error -2, and any other message as a toast; then a message is posted after 50 ms.
		if (return_code < 0) {
			ErrorHelper.showError(activity, return_code);
		} else if (msg == null) {
			ErrorHelper.showError(activity, -2);
		} else {
			ToastUtil.showToast(activity, msg);
		}
		Message uiMsg = uiHandler.obtainMessage(0);
		uiHandler.sendMessageDelayed(uiMsg, 50);
	}

	void navigateToNext(boolean result, String telNum) {
		dismissDialog(loadingDialog);
		if (result) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("telNum", telNum);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left, R.anim.push_left_left);
		} else {
			Intent intent = new Intent(activity, RegistActivity.class);
			intent.putExtra("telNum", telNum);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left, R.anim.push_left_left);
		}
		// Finishing removes this screen from the stack; LoginActivity's back action starts it
		// anew.
		finish();
	}

	boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the DONE action triggers the check; other actions return false and get default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {// DONE
			restartPushService();
			return true;
		}
		return false;
	}

	// Shows the soft keyboard for the phone number input
	final void unregisterReceiver() {
		if (!isFinishing()) {
			inputMethodManager.showSoftInput(telEdit, 0);
		}
	}

	// Validates the phone number and starts the check request
	final void restartPushService() {
		String telNum = telEdit.getText().toString();
		if (telNum.length() == 0) {
			ToastUtil.showToastById(activity,
					R.string.account_check_info_tel_error_null);
			return;
		} else if (!CommonUtils
				.isValidPhone(telNum)) {
			// An invalid number clears the field before the toast.
			telEdit.setText("");
			ToastUtil.showToastById(activity,
					R.string.account_check_info_tel_error);
			return;
		} else if (!CommonUtils.isNetworkAvailable(activity)) {
			ErrorHelper.showError(activity, -10);
			return;
		} else {
			requestCheck(telNum);
			return;
		}

	}

	private String getPhoneFromSim() {
		String line1Number = null;
		try {
			TelephonyManager telManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			line1Number = telManager.getLine1Number();
			if (line1Number != null && line1Number.length() > 0) {
				// Keeps the last 11 digits, e.g. "+8613800000000" (14 characters) becomes
				// "13800000000", which starts with "1" and is kept; a number not starting with "1"
				// is dropped.
				if (line1Number.length() > 11) {
					line1Number = line1Number.substring(line1Number.length() - 11);
				}
				if (!line1Number.startsWith("1")) {
					line1Number = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception, returns whatever was assigned before it, which may be null or a raw
			// unchecked number.
			return line1Number;
		}
		// A null number becomes "", so the text field is never given null.
		if (line1Number != null) {
			return line1Number;
		} else {
			try {
				return "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return line1Number;
	}

	// Whether the activity has been destroyed
	public boolean registerReceiver() {
		// Reads the flag that onDestroy sets.
		return destroyed;
	}
}
