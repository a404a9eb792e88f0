/*
 * Lets the user enter a new phone number for a watch and submits it together with the watch's QR
 * code read from the hosting activity's intent. savePhone validates the text, strips a leading +86
 * and calls requestChange, which shows a non-cancelable loading dialog and runs
 * SimCardChangeRequest asynchronously with a callback that receives this fragment. handleResponse
 * parses a reply string; on retcode 0 it registers a high-priority broadcast receiver and starts a
 * polling thread. onDestroyView tears down the keyboard, dialog, receiver and poller. Many fields
 * are package-private, where the listener, callback, receiver and poll task classes in this
 * package can reach them.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;
import com.qihoo360.antilostwatch.command.SimCardChangeRequest;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;

public class ChangeSimCardFragment extends Fragment {

	/**
	 * 当前页面
	 */
	Context activity;
	
	/**
	 * 设备ID
	 */
	String deviceId;

	/**
	 * 二维码
	 */
	String qrCode;

	/**
	 * 新手机号
	 */
	EditText newPhoneInput;

	/**
	 * UI 线程的 Handler
	 */
	Handler handler;

	private Button saveButton;
	private TextView oldPhoneView;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Both listeners are built during field initialisation with this fragment, before onCreate
	 * assigns activity or any view exists.
	 */
	private View.OnClickListener saveClickListener = new ChangeSimCardSubmitListener(this);
	
	private TextView.OnEditorActionListener editorActionListener = new ChangeSimCardEditorActionListener(this);

	private String oldPhone;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * One dialog is created lazily and reused for later submissions; setCancelable(false) stops
	 * the back key from closing it while the request runs.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setTip(activity.getString(R.string.change_sim_card_loading));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}
	
	/**
	 * A failure while closing the dialog is only logged, so the error is still shown.
	 */
	private void showError(int errcode) {
		try {
			dismissLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ErrorHelper.showError(activity, errcode);
	}

	String newPhone;

	/**
	 * Expects JSON with an integer retcode. 0 means accepted; any other value reads errcode and
	 * shows it, and any parse or lookup exception is shown as -1. On success this method leaves
	 * the loading dialog open.
	 */
	void handleResponse(String result) {
		try {
			JsonResponse jResponse = new JsonResponse();
			new JsonParser(jResponse, null).parseJson(result);
			int retcode = jResponse.getInt("retcode");
			if (retcode == 0) {
				registerSuccessReceiver();
				startPolling();
			} else {
				int errcode = jResponse.getInt("errcode");
				showError(errcode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(-1);
		}
	}

	/**
	 * Sends the QR code as qr and the normalised number as pn. If building or starting the task
	 * throws, the dialog is closed and -1 is shown.
	 */
	private void requestChange(String qr, String pn) {
		showLoading();
		try {
			ChangeSimCardCallback callback = new ChangeSimCardCallback(this, this);
			SimCardChangeRequest request = new SimCardChangeRequest();
			request.putParam("qr", qr);
			request.putParam("pn", pn);
			AsyncRequestTask task = new AsyncRequestTask();
			task.setListener(callback);
			task.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoading();
			showError(-1);
		}
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Empty input and invalid numbers each show a toast and send nothing. Validation runs on the
	 * raw text, and the +86 prefix is removed only afterwards: "+86" followed by eleven digits is
	 * sent as just those eleven digits.
	 */
	final void savePhone() {
		newPhone = newPhoneInput.getText().toString();
		if (newPhone.length() == 0) {
			ToastUtil.showToastById(activity,
					R.string.change_sim_card_phone_null);
		} else if (!CommonUtils.isValidPhone(newPhone)) {
			ToastUtil.showToastById(activity,
					R.string.change_sim_card_phone_error);
		} else {
			if (newPhone.startsWith("+86")) {
				newPhone = newPhone.substring(3);
			}
			requestChange(qrCode, newPhone);
		}
	}

	boolean isActive = true;

	AddWatchSuccessReceiver successReceiver = new ChangeSimCardSuccessReceiver(this);

	private void registerSuccessReceiver(){
		try {
			// Registration errors are only logged, leaving the fragment without a receiver.
			IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_CHANGE_SIM_CARD");
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			activity.registerReceiver(successReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregistering a receiver that was never registered throws, as happens when no successful
	 * reply arrived; the exception is ignored.
	 */
	final void unregisterSuccessReceiver() {
		try {
			activity.unregisterReceiver(successReceiver);
		} catch (Exception e) {}
	}

	private Thread pollThread;

	/**
	 * The poll task receives this fragment and a SystemClock.elapsedRealtime() start value, a
	 * monotonic clock that wall-clock changes do not move.
	 */
	private void startPolling() {
		final long now = SystemClock.elapsedRealtime();
		pollThread = new Thread(new ChangeSimCardPollTask(this, now));
		pollThread.start();
	}

	/**
	 * Interrupts the thread only while it is running; a finished thread keeps its reference.
	 */
	final void stopPolling() {
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
			pollThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		handler = new Handler();
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getActivity().getIntent();
		deviceId = intent.getStringExtra("device_id");
		qrCode = intent.getStringExtra("qrcode");
		oldPhone = intent.getStringExtra("phone");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_change_sim_card, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		inputMethodManager.hideSoftInputFromWindow(newPhoneInput.getWindowToken(), 0);
		dismissLoading();
		unregisterSuccessReceiver();
		stopPolling();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		saveButton = (Button) view.findViewById(R.id.item_save);
		saveButton.setOnClickListener(saveClickListener);
		oldPhoneView = (TextView) view.findViewById(R.id.item_old_phone);
		// A missing or empty old number hides the label instead of filling the template with
		// nothing.
		if (oldPhone != null && oldPhone.length() > 0) {
			String tip = activity.getString(R.string.change_sim_card_old_phone, oldPhone);
			oldPhoneView.setText(tip);
		} else {
			oldPhoneView.setVisibility(View.GONE);
		}
		newPhoneInput = (EditText) view.findViewById(R.id.item_new_phone);
		newPhoneInput.setOnEditorActionListener(editorActionListener);
	}

}
