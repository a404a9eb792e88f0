/*
 * Base fragment for running a payment. startChargeRequest sends the order request on an
 * AsyncRequestTask whose listener is PayResultCallback. handleCreateOrderJson parses a
 * create-order reply into PaymentSignParams for handleSignResult. On success, handleSignResult
 * registers a PayResultReceiver keyed by the order token and calls startPay. startPay either
 * launches the pay app with the token and seckey, or copies its installer from assets and asks the
 * user to install it. onDestroyView unregisters the receiver and cancels a running request.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.payment.fare.PaymentSignParams;
import com.qihoo360.antilostwatch.ui.activity.payment.order.ChargeOrderRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.util.system.PackageFinder;
import com.qihoo360.antilostwatch.util.system.PayConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

import org.json.JSONException;

public abstract class QihooPayBaseActivity extends Fragment {
	/**
	 * Only one order request runs at a time; a running task blocks new ones in startChargeRequest.
	 */
	private AsyncRequestTask requestTask = null;
	/**
	 * Set to true only by PayResultReceiver when the broadcast reports pay_state 100.
	 */
	protected boolean payCompleted = false;
	/**
	 * The token and seckey are kept so startPayment can rerun startPay with the last signed order
	 * once the pay app is ready.
	 */
	private String payToken;
	private String paySeckey;
	/**
	 * Non-null only between registerPayResultReceiver and unregisterPayResultReceiver.
	 */
	private PayResultReceiver payResultReceiver;
	/**
	 * 请求结果回调
	 */
	private RequestListener requestListener = new PayResultCallback(this);
	/**
	 * 充值请求时的进度对话框
	 */
	protected LoadingDialog createOrderDialog;
	/**
	 * 安装360支付控件时的进度对话框
	 */
	protected LoadingDialog checkUpdateDialog;

	/**
	 * Shows the non-cancelable check dialog while PackageFinder looks up the pay app's action. The
	 * finder is also given a PayResultHandler for its later messages. An empty action means the
	 * pay app was not found.
	 */
	private void startPay(String token, String seckey, String merCode) {
		payToken = token;
		paySeckey = seckey;
		showCheckUpdateDialog();
		PackageFinder finder = new PackageFinder(getActivity(), new PayResultHandler(this));
		String payAciton = finder.findPayPackage();
		// 未安装360支付控件时，从assets复制安装包并提示安装
		if (TextUtils.isEmpty(payAciton)) {
			// PayConstants.EMPTY must hold the cache-dir target path before copyApkFromAssets
			// runs, because the copy writes to that path.
			PayConstants.EMPTY = getActivity().getCacheDir().getAbsolutePath()+"/tempqihoopay.apk";
			try {
				copyApkFromAssets(getActivity(), PayConstants.APK_NAME);
				dismissCheckUpdateDialog();
				showInstallDialog(getActivity());
			} catch (IOException e) {
			}
		} 
		else {
			dismissCheckUpdateDialog();
			Intent paymentIntent = new Intent(payAciton);
			// Restricting the intent to this package keeps the token and seckey from resolving to
			// any other app.
			paymentIntent.setPackage("com.qihoo360pp.qihoopay");
			paymentIntent.putExtra("token", token);
			paymentIntent.putExtra("seckey", seckey);
			paymentIntent.putExtra("pkg", getActivity().getPackageName());
			startActivity(paymentIntent);
		}
		
	}

	/**
	 * Message 1 of PayResultHandler: the pay app is ready, so the order signed last goes to it
	 * through startPay.
	 */
	void startPayment(Context context) {
		startPay(payToken, paySeckey, null);
	}

	/**
	 * The action is the token joined to a fixed suffix, so the receiver hears only this order's
	 * result. For example, token "abc" gives "abccom.qihoopay.result".
	 */
	private void registerPayResultReceiver(String token) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(token + "com.qihoopay.result");
		payResultReceiver = new PayResultReceiver(this);
		getActivity().registerReceiver(payResultReceiver, filter);
	}

	/**
	 * The null check and reset make repeated calls harmless, for example from onDestroyView after
	 * an earlier unregister.
	 */
	private void unregisterPayResultReceiver() {
		if (payResultReceiver != null) {
			getActivity().unregisterReceiver(payResultReceiver);
			payResultReceiver = null;
		}
	}

	/**
	 * No dialog is shown once the activity is finishing. Any exception while building or showing
	 * it is swallowed.
	 */
	void showPaySuccessDialog() {
		try {
			if (!getActivity().isFinishing()) {
				CustomDialog dialog = new CustomDialog(getActivity());
				dialog.setTitle(R.string.pay_success_title);
				dialog.setBodyTextRes(R.string.pay_success);
				dialog.setRightButton(R.string.ok, new PayDialogDismissListener(this,dialog), R.style.dialog_button_default);
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The dialog is built lazily once and reused. Being non-cancelable, it cannot be dismissed by
	 * the user while the pay app is looked up.
	 */
	private void showCheckUpdateDialog() {
		if (null == checkUpdateDialog) {
			checkUpdateDialog = new LoadingDialog(getActivity());
			checkUpdateDialog.setTip(getString(R.string.check_update_msg));
			checkUpdateDialog.setCancelable(false);
		}
		checkUpdateDialog.show();
	}

	void dismissCheckUpdateDialog() {
		if (null != checkUpdateDialog) {
			checkUpdateDialog.dismiss();
		}
	}

	
	protected void showCreateOrderDialog() {
		if (null == createOrderDialog) {
			createOrderDialog = new LoadingDialog(getActivity());
			createOrderDialog.setTip(getString(R.string.create_order_waiting));
			createOrderDialog.setCancelable(false);
		}
		createOrderDialog.show();
	}

	protected void dismissCreateOrderDialog() {
		if (null != createOrderDialog) {
			createOrderDialog.dismiss();
		}
	}
	
	/**
	 * Codes 201 and 202 have their own messages. Every other code goes to ErrorHelper, including 0
	 * from handleCreateOrderJson's catch.
	 */
	protected void handleChargeErrorCode(int err) {
		switch (err) {
		case 201:
			ToastUtil.showToastById(getActivity(), R.string.charge_pkg_not_exiest);
			break;
		case 202:
			ToastUtil.showToastById(getActivity(), R.string.charge_err_device_invalid);
			break;
			
		default:
			ErrorHelper.showError(getActivity(), err);
			break;
		}
	}
	
	public void showInstallDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(R.string.prompt);
		dialog.setBodyTextRes(R.string.qihoo_pay_install_tip);
		dialog.setRightButton(R.string.ok,
				new InstallApkListener(this,context,dialog),R.style.dialog_button_default);
		dialog.setLeftButton(R.string.cancel, new PayDialogCancelListener(this,dialog), R.style.dialog_button_default);
		dialog.show();
	}

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1. createNewFile leaves an existing file
	 * in place, but FileOutputStream truncates it before writing.
	 */
	public void copyApkFromAssets(Context context, String fileName)  throws IOException  {
		InputStream is = context.getAssets().open(fileName);
		File file = new File(PayConstants.EMPTY);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] temp = new byte[1024];
		int i = 0;
		while ((i = is.read(temp)) > 0) {
			fos.write(temp, 0, i);
		}
		fos.close();
		is.close();
	}

	/**
	 * When called from handleCreateOrderJson, an exception from these casts reaches that method's
	 * catch and shows error 0.
	 */
	protected void handleSignResult(PaymentSignParams params) {
		int retCode = (Integer) params.get("retcode");
		int errCode = (Integer) params.get("errcode");
		if (retCode == 0) {
			if (errCode == 100) {
				String seckey = (String) params.get("seckey");
				String token = (String) params.get("token");
				String merCode = (String) params.get("mer_code");
				
				// All three values are required. If any is empty, only a toast is shown; no
				// receiver is registered and no payment starts.
				if (!TextUtils.isEmpty(token)
						&&!TextUtils.isEmpty(seckey)
						&&!TextUtils.isEmpty(merCode)) {
					// The receiver is registered before the pay app starts so its result broadcast
					// has a listener.
					registerPayResultReceiver(token);
					startPay(token, seckey, merCode);
				}
				else {
					ToastUtil.showToastById(getActivity(), R.string.create_order_err_code_failed);
				}
			}
			else {
				handleChargeErrorCode(errCode);
			}
		}
		else {
			handleChargeErrorCode(errCode);
		}
	}
	
	/**
	 * A null request fails the assertion. While a task is running, the new request is dropped with
	 * a waiting toast. Otherwise a fresh AsyncRequestTask is created, because a task is not
	 * reused.
	 */
	protected void startChargeRequest(ChargeOrderRequest chargeRequest){
		Assert.assertTrue(null != chargeRequest);
		if (null != requestTask && requestTask.getStatus() == AsyncTask.Status.RUNNING) {
			ToastUtil.showToastById(getActivity(), R.string.create_order_waiting);
		}
		else {
			requestTask = new AsyncRequestTask();
    		requestTask.setListener(requestListener);
    		requestTask.startRequest(chargeRequest);
		}
	}

	protected void handleCreateOrderJson(String json) {
		try {
			// A null reply does nothing at all, with no toast and no error code.
			if (null != json) {
				PaymentSignParams createOrderParams = new PaymentSignParams();
				JsonParser parser = new JsonParser(createOrderParams, null);
				parser.parseJson(json);
				handleSignResult(createOrderParams);
			}
		} catch (Exception e) {
			handleChargeErrorCode(0);
		}
	}

	/**
	 * The result receiver is unregistered and a running order request is cancelled when the view
	 * is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterPayResultReceiver();
		if (null != requestTask && AsyncTask.Status.RUNNING == requestTask.getStatus()) {
			requestTask.cancel2(true);
		}
	}

}
