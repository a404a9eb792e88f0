/*
 * Collects and checks the phone number used to bind a watch identified by a scanned QR code.
 * onCreate copies qrcode, relationship, device_state and flag from the host activity's intent.
 * onViewCreated wires the check button, the editor action and a non-cancelable loading dialog.
 * checkPhone rejects empty or badly formed numbers with a toast, and otherwise shows the dialog
 * and hands the number to QrBindingManager.addDevice. The other package-visible methods start
 * further QrBindingManager requests, a background wait thread, the success receiver, or the move
 * to the verify-code screen, and onDestroyView undoes the keyboard, dialog, thread and receiver
 * set up along the way.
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
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.QrBindingManager;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

public class AddWatchPhoneFragment extends Fragment
{
    private Button checkPhoneButton;

    private InputMethodManager inputMethodManager;

    LoadingDialog loadingDialog;

    EditText phoneEdit;

    Context context;

    String qrcode;

    String relationship;

    private View.OnClickListener clickListener;

    Handler handler;

    Thread checkThread;

    int flag;

    boolean shouldAutoCheck;

    AddWatchSuccessReceiver successReceiver;

    private TextView.OnEditorActionListener editorActionListener;

    int deviceState;

    public AddWatchPhoneFragment() {
        // Created on the thread that builds the fragment, and passed to every QrBindingManager
        // call in this class.
        this.handler = new Handler();
        this.clickListener = new AddWatchPhoneClickListener(this);
        this.editorActionListener = new AddWatchPhoneEditorListener(this);
        this.shouldAutoCheck = true;
        // Created once per fragment but registered only through registerSuccessReceiver, so it may
        // not be registered when onDestroyView runs.
        this.successReceiver = new AddWatchResultReceiver(this);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_addwatch_phone, viewGroup, false);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.context = this.getActivity();
        this.inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
        final Intent intent = this.getActivity().getIntent();
        this.qrcode = intent.getStringExtra("qrcode");
        this.relationship = intent.getStringExtra("relationship");
        // A missing device_state or flag extra becomes 0.
        this.deviceState = intent.getIntExtra("device_state", 0);
        this.flag = intent.getIntExtra("flag", 0);
        // Normalized so that later requests never carry a null relationship.
        if (this.relationship == null) {
            this.relationship = "";
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onViewCreated having set phoneEdit.
        this.inputMethodManager.hideSoftInputFromWindow(this.phoneEdit.getWindowToken(), 0);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Interrupts the thread started by waitForResult so it is not left running after the view
        // is gone, then drops the reference.
        if (this.checkThread != null && this.checkThread.isAlive()) {
            this.checkThread.interrupt();
            this.checkThread = null;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, so that failure is ignored.
            this.context.unregisterReceiver(this.successReceiver);
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        (this.checkPhoneButton = (Button)view.findViewById(R.id.item_check_phone)).setOnClickListener(this.clickListener);
        (this.phoneEdit = (EditText)view.findViewById(R.id.item_phone)).setOnEditorActionListener(this.editorActionListener);
        (this.loadingDialog = new LoadingDialog(this.context)).setMessage(this.context.getString(R.string.loading));
        // Non-cancelable, so the user cannot dismiss it while a request is pending.
        this.loadingDialog.setCancelable(false);
    }
    
    final void checkPhone() {
        final String string = this.phoneEdit.getText().toString();
        // Empty input and a number failing CommonUtils.isValidPhone get different toasts, and no
        // request is sent in either case.
        if (string.length() == 0) {
            ToastUtil.showToastById(this.context, R.string.addwatch_plz_input_phone_no_null);
        }
        else if (!CommonUtils.isValidPhone(string)) {
            ToastUtil.showToastById(this.context, R.string.addwatch_plz_input_phone_no);
        }
        else {
            this.loadingDialog.setMessage(this.context.getString(R.string.addwatch_loading_check_phone));
            this.loadingDialog.show();
            // The entered string goes both to the request and to the callback.
            new QrBindingManager().addDevice(this.context, this.qrcode, string, this.relationship, new AddWatchPhoneCallback(this, string), this.handler);
        }
    }
    
    final void sendCheckRequest(final String s, final String s2, final int n) {
        new QrBindingManager().startWorker(this.getActivity(), s, s2, n, new AddWatchPhoneFinishCallback(this), this.handler);
    }
    
    /**
     * Uses the same extra keys that AddWatchVerifyCodeFragment.onCreate reads, then finishes the
     * host activity so that Back does not return to this screen.
     */
    final void gotoVerifyCode(final String s, final String s2, final int n, final int n2, final String s3, final String s4) {
        final Intent intent = new Intent(this.context, AddWatchVerifyCodeActivity.class);
        intent.putExtra("qrcode", s);
        intent.putExtra("relationship", s2);
        intent.putExtra("flag", n);
        intent.putExtra("device_state", n2);
        intent.putExtra("phone_num", s3);
        intent.putExtra("admin_num", s4);
        this.startActivity(intent);
        this.getActivity().finish();
    }
    
    final void waitForResult(final boolean b) {
        this.loadingDialog.setMessage(this.context.getString(R.string.add_watch_loading_text));
        // When b is true the dialog is not shown here; only its message is replaced.
        if (!b) {
            this.loadingDialog.show();
        }
        // The task receives a start time from elapsedRealtime, which counts from boot and is not
        // changed by wall-clock adjustments.
        this.checkThread = new Thread(new WaitForPhoneTask(this, SystemClock.elapsedRealtime()));
        this.checkThread.start();
    }
    
    final void registerSuccessReceiver() {
        try {
            final IntentFilter intentFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS");
            // Priority 1000 sorts this receiver ahead of lower-priority receivers of the same
            // ordered broadcast; registration errors are only logged.
            intentFilter.setPriority(1000);
            this.context.registerReceiver(this.successReceiver, intentFilter);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    final void requestAddWatch() {
        new QrBindingManager().queryQrCode(this.getActivity(), this.qrcode, this.relationship, new AddWatchPhoneBindCallback(this), this.handler);
    }
}
