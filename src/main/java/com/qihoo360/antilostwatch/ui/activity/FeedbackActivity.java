/*
 * Collects a feedback message in one of six categories and submits it to the server. submit()
 * checks that a category is chosen and that the trimmed text is not empty. sendFeedback() then
 * builds a FeedbackSubmitRequest with device parameters and runs it on an AsyncRequestTask, and
 * handleSendResponse() handles the reply through a StringResultCallback. Back navigation with
 * unsent text asks for confirmation, and a non-cancelable loading dialog covers the request.
 * Scroll helpers keep the end of the text field in view.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.command.FeedbackSubmitRequest;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.StringResultCallback;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends ScrollerBaseUIActivity {
    EditText contentEdit;
    private RadioGroup typeGroup;
    private RadioButton type1Button;
    private RadioButton type2Button;
    private RadioButton type3Button;
    private RadioButton type4Button;
    private RadioButton type5Button;
    private RadioButton type6Button;
    private LoadingDialog loadingDialog;
    private Button sendButton;
    private Context context;
    private InputMethodManager inputMethodManager;
    private Handler handler;
    ScrollView scrollView;
    /**
     * Measured height of mainView, recorded at the end of onCreate; adjustScrollPosition compares
     * against it.
     */
    private int initialHeight;
    // 最底层ScrollView中的子View
    LinearLayout scrollSubView;
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new FeedbackCheckedChangeListener(this);
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send:
                    submit();
                    break;
            }
        }
    };
    /**
     * Null until a category is chosen; submit() refuses to send while it is null.
     */
    CompoundButton checkedType;// 当前被选的类别

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the keyboard submits and consumes the action; any other action is left to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        }
    };

    final void adjustScrollPosition() {
        int currentHeight = mainView.getMeasuredHeight();
        // Only when the height differs from the recorded one does it scroll to the bottom and move
        // the cursor to the end, after 100 ms.
        if (currentHeight != initialHeight) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    contentEdit.setSelection(contentEdit.getText().length());
                }
            }, 100);
        }
    }

    private void sendFeedback(String content, int type, final StringResultCallback callback) {
        showLoading();
        String uid = null;
        User user = WatchApplication.getCurrentUser();
        if (user != null) {
            uid = user.getId();
        }
        HashMap params = CommonUtils.getDeviceParams(
                context, SettingsStore.getInstance(WatchApplication.appContext).isPlanIsAdd());

        // On success the loading dialog is closed in handleSendResponse.
        RequestListener listener = new FeedbackCallback(this, callback);

        FeedbackSubmitRequest request = new FeedbackSubmitRequest();
        // device_id is sent only for a current user whose id is non-empty.
        if (uid != null && uid.length() > 0) {
            request.putParam("device_id", uid);
        }
        // The type is sent as a string; for example, 3 becomes "3".
        request.putParam("type", type + "");
        request.putParam("content", content);
        // Device parameters from CommonUtils, chosen according to the isPlanIsAdd setting, are
        // added after the form fields.
        request.putParams(params);

        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(listener);
        task.execute(request);
    }

    void handleSendResponse(String response, String extra) {
        // Loading is hidden first, so every outcome below runs with the dialog closed.
        hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // retcode 0 clears the text and leaves through exitActivity; otherwise the server's
            // errcode is shown, and a reply that fails to parse shows code -1.
            if (jsonObject.getInt("retcode") == 0) {
                contentEdit.setText("");
                ToastUtil.showToastById(
                        activity, R.string.feedback_send_success);
                exitActivity();
            } else {
                int errcode = jsonObject.getInt("errcode");
                ErrorHelper.showError(context, errcode);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ErrorHelper.showError(context, -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.feedback_title);
        addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        context = this;
        handler = new Handler();
        View view = layoutInflater.inflate(R.layout.layout_feedback, null);
        type1Button = (RadioButton) view.findViewById(R.id.type_1);
        type2Button = (RadioButton) view.findViewById(R.id.type_2);
        type3Button = (RadioButton) view.findViewById(R.id.type_3);
        type4Button = (RadioButton) view.findViewById(R.id.type_4);
        type5Button = (RadioButton) view.findViewById(R.id.type_5);
        type6Button = (RadioButton) view.findViewById(R.id.type_6);
        // The third category's label is formatted with the device information from CommonUtils.
        type3Button.setText(getString(R.string.feedback_type_3, CommonUtils.getDeviceInfo()));

        type1Button.setOnCheckedChangeListener(checkChangeListener);
        type2Button.setOnCheckedChangeListener(checkChangeListener);
        type3Button.setOnCheckedChangeListener(checkChangeListener);
        type4Button.setOnCheckedChangeListener(checkChangeListener);
        type5Button.setOnCheckedChangeListener(checkChangeListener);
        type6Button.setOnCheckedChangeListener(checkChangeListener);

        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        scrollSubView = (LinearLayout) view.findViewById(R.id.scroll_sub_view);
        typeGroup = (RadioGroup) view.findViewById(R.id.type_group);
        contentEdit = (EditText) view.findViewById(R.id.content);
        contentEdit.setOnEditorActionListener(editorActionListener);
        contentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field waits 500 ms, then scrolls to the bottom and puts the cursor
                // after the last character.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        contentEdit.setSelection(contentEdit.getText().length());
                    }
                }, 500);
            }
        });
        sendButton = (Button) view.findViewById(R.id.send);

        addMainView(view);

        sendButton.setOnClickListener(clickListener);
        // Created once and not cancelable; showLoading and hideLoading reuse it.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setLoadingText(activity.getString(R.string.loading));
        loadingDialog.setCancelable(false);
        initialHeight = mainView.getMeasuredHeight();
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard and any loading dialog before the activity is torn down.
        inputMethodManager.hideSoftInputFromWindow(
                contentEdit.getApplicationWindowToken(), 0);
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adjustScrollPosition();
    }

    private void showLoading() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    private void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // After a dismiss, the calling thread sleeps for WatchApplication.defaultDelay
                // milliseconds. Nothing happens if the dialog is not showing, and any exception,
                // including an interrupted sleep, is swallowed.
                Thread.sleep(WatchApplication.defaultDelay);
            }
        } catch (Exception ex) {
        }
    }

    final void submit() {
        // Any checked id outside type_1 to type_5 maps to 6.
        int type = 6;
        if (checkedType == null) {
            ToastUtil.showToastById(context, R.string.feedback_type_error);
        } else {
            switch (checkedType.getId()) {
                case R.id.type_1:
                    type = 1;
                    break;
                case R.id.type_2:
                    type = 2;
                    break;
                case R.id.type_3:
                    type = 3;
                    break;
                case R.id.type_4:
                    type = 4;
                    break;
                case R.id.type_5:
                    type = 5;
                    break;
                default:
                    type = 6;
                    break;
            }

            String content = contentEdit.getText().toString().trim();
            // Text made only of whitespace counts as empty.
            if (content == null || content.length() <= 0) {
                ToastUtil.showToastById(context, R.string.feedback_content_error);
            } else {
                sendFeedback(content, type, new StringResultCallback() {

                    @Override
                    public void onResult(String result, String extra) {
                        handleSendResponse(result, extra);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same check as the title bar's back button.
        onBackRequested();
    }

    /**
     * Empty trimmed text exits at once; otherwise a confirmation dialog decides.
     */
    final void onBackRequested() {
        String content = contentEdit.getText().toString().trim();
        if (content == null || content.length() <= 0) {
            exitActivity();
        } else {
            confirmExit();
        }
    }

    /**
     * Calls the superclass back handling directly, which bypasses the overridden onBackPressed and
     * so cannot loop back into onBackRequested.
     */
    final void exitActivity() {
        super.onBackPressed();
    }

    private void confirmExit() {
        // Cancel only closes the dialog; OK closes it and leaves, discarding the typed text.
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(activity.getString(R.string.prompt));
        dialog.setMessage(R.string.feedback_cancel);
        dialog.setNegativeButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, R.style.button_default);

        dialog.setPositiveButton(R.string.ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        exitActivity();
                    }
                }, R.style.button_default);
        dialog.show();
    }
}
