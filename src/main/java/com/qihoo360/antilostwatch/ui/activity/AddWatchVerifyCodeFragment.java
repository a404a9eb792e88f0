/*
 * Lets the user enter a verification code of at least four characters for a watch binding. It
 * expects phone_num, admin_num, qrcode, relationship, device_state and flag in the host activity's
 * intent, which are the keys AddWatchPhoneFragment.gotoVerifyCode writes. onCreate reads those
 * extras and at once starts a background thread running ResendCountdownTask. onViewCreated picks
 * its texts by device_state, wires the buttons, the code field and the loading dialog, and
 * registers the success receiver. submitCode sends the code through
 * QrBindingManager.verifyBinding, resendCode repeats addDevice with the stored phone number, and
 * gotoAddWatchPhone returns to the phone screen with the same extras. pausedFlag, waitingFlag and
 * lock form a gate: waitIfPaused holds its caller while pausedFlag is set, and resumeWaiter clears
 * the flag and wakes the waiter.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.QrBindingManager;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public class AddWatchVerifyCodeFragment extends Fragment
{
    private Button watchCodeButton;

    private Button gotoPhoneButton;

    EditText codeEdit;

    Context context;

    InputMethodManager inputMethodManager;

    /**
     * While set, waitIfPaused holds its caller; resumeWaiter clears it before notifying lock.
     */
    AtomicBoolean pausedFlag;

    /**
     * True only while a caller is parked inside waitIfPaused.
     */
    AtomicBoolean waitingFlag;
    
    private final Object lock;

    LoadingDialog loadingDialog;

    Handler handler;

    private View.OnClickListener watchCodeClickListener;

    private View.OnClickListener gotoPhoneClickListener;

    private View.OnClickListener resendClickListener;

    private TextView.OnEditorActionListener editorActionListener;

    AddWatchSuccessReceiver successReceiver;

    private TextView infoView;

    int deviceState;

    int flag;

    private String phoneNum;

    private String adminNum;

    String qrcode;

    String relationship;

    private TextView phoneHintView;

    private Thread checkThread;

    TextView num1View;

    TextView num2View;

    TextView num3View;

    TextView num4View;

    TextView resendView;

    public AddWatchVerifyCodeFragment() {
        this.handler = new Handler();
        this.waitingFlag = new AtomicBoolean(false);
        this.pausedFlag = new AtomicBoolean(false);
        this.lock = new Object();
        this.watchCodeClickListener = new VerifyResendClickListener(this);
        this.gotoPhoneClickListener = new VerifySubmitClickListener(this);
        this.resendClickListener = new GetCodeClickListener(this);
        this.editorActionListener = new VerifyEditorActionListener(this);
        // Created once, registered in onViewCreated and unregistered in onDestroyView, so
        // registration follows the view's lifetime.
        this.successReceiver = new VerifyCodeSuccessReceiver(this);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_addwatch_verifycode, viewGroup, false);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.context = this.getActivity();
        this.inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
        final Intent intent = this.getActivity().getIntent();
        this.phoneNum = intent.getStringExtra("phone_num");
        this.adminNum = intent.getStringExtra("admin_num");
        this.qrcode = intent.getStringExtra("qrcode");
        this.relationship = intent.getStringExtra("relationship");
        this.deviceState = intent.getIntExtra("device_state", 0);
        // A missing device_state or flag becomes 0, which onViewCreated treats as the non-1 case.
        this.flag = intent.getIntExtra("flag", 0);
        if (this.relationship == null) {
            this.relationship = "";
        }
        // Runs before any view exists, so the thread started here lives with the fragment and is
        // stopped in onDestroy, not in onDestroyView.
        this.startCodeWaiter();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // An interrupt ends the thread only if its task responds to interrupts; the reference is
        // cleared either way.
        if (this.checkThread != null && this.checkThread.isAlive()) {
            this.checkThread.interrupt();
            this.checkThread = null;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.inputMethodManager.hideSoftInputFromWindow(this.codeEdit.getWindowToken(), 0);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        try {
            // Ignored because unregisterReceiver throws IllegalArgumentException if the
            // registration in onViewCreated had failed.
            this.context.unregisterReceiver(this.successReceiver);
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        (this.watchCodeButton = (Button)view.findViewById(R.id.item_check_watchcode)).setOnClickListener(this.watchCodeClickListener);
        (this.gotoPhoneButton = (Button)view.findViewById(R.id.item_check_goto_phone_num)).setOnClickListener(this.gotoPhoneClickListener);
        // The string resource holds HTML markup, so it is parsed with Html.fromHtml before
        // display.
        this.gotoPhoneButton.setText(Html.fromHtml(this.context.getString(R.string.addwatch_input_goto_phone_num)));
        (this.resendView = (TextView)view.findViewById(R.id.item_resend)).setOnClickListener(this.resendClickListener);
        this.phoneHintView = (TextView)view.findViewById(R.id.item_verifycode_phone);
        this.infoView = (TextView)view.findViewById(R.id.item_verifycode_info);
        // device_state 1 shows the entered phone number and keeps the goto-phone button; any other
        // value shows the admin number and hides that button.
        if (this.deviceState == 1) {
            this.phoneHintView.setText(this.context.getString(R.string.verify_code_phone_text_admin_no, new Object[] { this.phoneNum }));
            final String string = this.getString(R.string.verify_code_phone_text_admin);
            this.infoView.setText(Html.fromHtml(string));
        }
        else {
            this.phoneHintView.setText(this.context.getString(R.string.verify_code_phone_text_notadmin_no, new Object[] { this.adminNum }));
            final String string = this.getString(R.string.verify_code_phone_text_notadmin);
            this.infoView.setText(Html.fromHtml(string));
            this.gotoPhoneButton.setVisibility(View.GONE);
        }
        this.num1View = (TextView)view.findViewById(R.id.item_num_1);
        this.num2View = (TextView)view.findViewById(R.id.item_num_2);
        this.num3View = (TextView)view.findViewById(R.id.item_num_3);
        this.num4View = (TextView)view.findViewById(R.id.item_num_4);
        (this.codeEdit = (EditText)view.findViewById(R.id.item_watchcode)).setCursorVisible(false);
        this.codeEdit.setSelected(false);
        this.codeEdit.setOnTouchListener(new VerifyCodeTouchListener(this));
        this.codeEdit.setOnEditorActionListener(this.editorActionListener);
        this.codeEdit.addTextChangedListener(new VerifyCodeTextWatcher(this));
        (this.loadingDialog = new LoadingDialog(this.context)).setMessage(this.context.getString(R.string.loading));
        this.loadingDialog.setCancelable(false);
        this.registerSuccessReceiver();
    }
    
    final void scheduleFocus() {
        // Posts VerifyCodeFocusTask on the fragment's handler 300 ms later instead of running it
        // now.
        this.handler.postDelayed(new VerifyCodeFocusTask(this), 300L);
    }
    
    /**
     * A non-empty text replaces the dialog message, while null or empty falls back to the default
     * check-phone message. The request reuses the phone_num extra, not any new input.
     */
    void resendCode(final String text) {
        if (text != null && text.length() > 0) {
            this.loadingDialog.setMessage(text);
        }
        else {
            this.loadingDialog.setMessage(this.context.getString(R.string.addwatch_loading_check_phone));
        }
        this.loadingDialog.show();
        new QrBindingManager().addDevice(this.context, this.qrcode, this.phoneNum, this.relationship, new VerifyRequestCallback(this), this.handler);
    }
    
    final void gotoAddWatchPhone(final String s, final String s2, final int n, final int n2) {
        // Dismissing first stops the dialog from outliving the activity that is finished below.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        final Intent intent = new Intent(this.context, AddWatchPhoneActivity.class);
        intent.putExtra("qrcode", s);
        intent.putExtra("relationship", s2);
        intent.putExtra("flag", n);
        intent.putExtra("device_state", n2);
        this.startActivity(intent);
        this.getActivity().finish();
    }
    
    void submitCode(final boolean b) {
        final String string = this.codeEdit.getText().toString();
        // Empty input and input shorter than four characters get separate toasts and send nothing.
        if (string.length() == 0) {
            ToastUtil.showToastById(this.context, R.string.addwatch_plz_input_code_null);
        }
        else if (string.length() < 4) {
            ToastUtil.showToastById(this.context, R.string.addwatch_plz_input_code_short);
        }
        else {
            this.loadingDialog.setMessage(this.context.getString(R.string.addwatch_loading_check_code));
            this.loadingDialog.show();
            this.inputMethodManager.hideSoftInputFromWindow(this.codeEdit.getWindowToken(), 0);
            new QrBindingManager().verifyBinding(this.context, this.qrcode, string, this.relationship, new DeviceQueryCallback(this), this.handler);
        }
    }
    
    private void registerSuccessReceiver() {
        try {
            final IntentFilter intentFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS");
            // Priority 1000 places this receiver ahead of lower-priority receivers of the same
            // ordered broadcast; failures are logged, not rethrown.
            intentFilter.setPriority(1000);
            this.context.registerReceiver(this.successReceiver, intentFilter);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    final void checkWatchCode(final String s) {
        // Starts the worker with the given string plus the stored relationship and device_state.
        new QrBindingManager().startWorker(this.getActivity(), s, this.relationship, this.deviceState, new VerifyStateCallback(this), this.handler);
    }
    
    /**
     * Dismisses the dialog before finishing so that it is not left attached to a finishing
     * activity.
     */
    final void dismissAndFinish() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.getActivity().finish();
    }
    
    final void startCodeWaiter() {
        // Runs on the caller's thread before the new thread starts, so while pausedFlag is set the
        // caller itself is held until resumeWaiter runs.
        this.waitIfPaused();
        (this.checkThread = new Thread(new ResendCountdownTask(this))).start();
    }
    
    final void resumeWaiter() {
        // Cleared before notify so that the waiter's loop reads false when it wakes.
        this.pausedFlag.set(false);
        synchronized (this.lock) {
            // notify wakes one thread waiting on lock and must be called while holding that lock.
            this.lock.notify();
        }
    }
    
    // Blocks the calling thread while paused, until resumeWaiter() notifies the lock.
    private void waitIfPaused() {
        synchronized (this.lock) {
            // Because resumeWaiter notifies only while holding lock, a resume that clears the flag
            // after this check still reaches the wait below.
            if (this.pausedFlag.get()) {
                this.waitingFlag.set(true);
                // Looping on the flag covers spurious wakeups; an InterruptedException is
                // swallowed, so an interrupt does not end the wait.
                while (this.pausedFlag.get()) {
                    try {
                        this.lock.wait();
                    }
                    catch (InterruptedException ex) {}
                }
                this.waitingFlag.set(false);
            }
        }
    }
}
