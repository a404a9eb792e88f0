/*
 * Shows one modal dialog at a time for events delivered by intent. These are update prompts and
 * download progress, location alerts, watch-add and watch-contact requests, service-expiry
 * warnings, an SOS tip and plain messages. handleIntent reads the "type" extra on create and on
 * every new intent and picks a show method. Each show method dismisses the visible dialog before
 * replacing the shared dialog field, so only one is on screen. Button, close and dismiss handling
 * live in separate listener objects built with this activity. activeCount tracks pending dialogs,
 * and finishIfIdle closes the activity when it reaches zero, or closes every stacked activity when
 * a forced update is in effect.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.FollowConfirmRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.members.request.FriendRequestAcceptRequest;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class CustomDialogActivity extends Activity {

    /**
     * The single dialog currently owned by the activity; every show method replaces it, and
     * refreshUserInfo and onImageLoaded draw into its title icon.
     */
    CustomDialog dialog;
    TextView downloadInfoView;
    ProgressBar downloadProgressBar;
    /**
     * Set only by showDownloadDialog, together with the two views above, so code outside that
     * method can reach the progress dialog and its text and bar.
     */
    CustomDialog downloadDialog;
    Handler handler;
    protected Context context;
    /**
     * The "type" extra of the last handled intent; 0 is also the default when the extra is
     * missing, which selects the update-download dialog.
     */
    private int type = 0;
    /**
     * Copied from the "force" extra of a type 1 intent; when it is 1, finishIfIdle tears down
     * every activity instead of just this one.
     */
    private int forceUpdate = 0;
    /**
     * Each recognised intent adds one and finishIfIdle removes one, clamped at zero; the activity
     * finishes when it drops to zero.
     */
    private int activeCount = 0;

    private BroadcastReceiver downloadReceiver = new UserBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving its window when the activity
        // is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the decrement inside finishIfIdle, so pausing alone leaves the count
        // unchanged: after one handled intent it stays 1 and the activity survives, while after an
        // unrecognised type it stays 0 and the activity finishes.
        activeCount++;
        finishIfIdle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Package-visible so it can be called outside this class; each call consumes one pending
     * dialog, never drives the count below zero, and finishes the activity at zero.
     */
    final void finishIfIdle() {
        activeCount--;
        if (activeCount < 0) {
            activeCount = 0;
        }
        // With forceUpdate at 1 the count is ignored: every activity on the application stack is
        // finished, the stack is emptied, then this one finishes too.
        if (forceUpdate == 1) {
            // a forced update closes every open activity
            activeCount = 0;
            for(Object near: WatchApplication.getActivityStack()) {
                ((Activity) near).finish();
            }
            WatchApplication.getActivityStack().clear();
            finish();
        } else if (activeCount == 0) {
            finish();
        }
    }

    /**
     * Sends the update-cancel action with this activity's sendBroadcast; the context argument is
     * not used for sending.
     */
    final void sendUpdateCancelBroadcast(Context context) {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_UPDATE_CANCEL");
        sendBroadcast(intent);
    }

    /**
     * Builds a follow-confirm request carrying device_id, qid and name, and runs it on an
     * AsyncRequestTask whose result goes to an AcceptResultCallback created with uid.
     */
    final void sendWatchNameUpdate(String qid, String uid, String name) {
        AcceptResultCallback callback = new AcceptResultCallback(this, this, uid);
        FollowConfirmRequest request = new FollowConfirmRequest();
        request.putParam("device_id", uid);
        request.putParam("qid", qid);
        request.putParam("name", name);
        AsyncRequestTask requestTask = new AsyncRequestTask();
        requestTask.setListener(callback);
        requestTask.execute(request);
    }

    /**
     * Expects a JSON reply with an integer retcode; 0 shows the contact-accepted toast, otherwise
     * errcode is shown through ErrorHelper.
     */
    final void handleWatchContactResult(String json, String qid) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("retcode");
            if (code == 0) {
                ToastUtil.showToastById(context, R.string.watch_contact_push_text_accept_result);
            } else {
                int errorcode = obj.getInt("errcode");
                ErrorHelper.showError(context, errorcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHelper.showError(context, -1);
        }
    }

    /**
     * Same retcode handling as handleWatchContactResult, but shows the add-watch accepted toast on
     * success.
     */
    void handleAcceptResult(String json, String qid) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("retcode");
            if (code == 0) {
                ToastUtil.showToastById(context, R.string.add_watch_push_text_accept_result);
            } else {
                int errorcode = obj.getInt("errcode");
                ErrorHelper.showError(context, errorcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHelper.showError(context, -1);
        }
    }

    /**
     * Sends a friend-request accept with device_id and phone_number, the latter taking the qid
     * argument; it runs on a RequestThread with a ContactRequestCallback built with uid.
     */
    final void requestWatchContact(String uid, String qid) {
        ContactRequestCallback callback = new ContactRequestCallback(this, this, uid);
        FormRequest request = new FriendRequestAcceptRequest();
        request.putParam("device_id", uid);
        request.putParam("phone_number", qid);
        RequestThread requestTask = new RequestThread();
        requestTask.setListener(callback);
        requestTask.startRequest(request);
    }

    /**
     * Returns "" for a null user and null for any level other than 1 or 5; handleIntent treats
     * both as "no dialog" because TextUtils.isEmpty accepts null.
     */
    private String getWarningMessage(User user, int warningLevel) {
        if (user == null) {
            return "";
        }
        ServiceExpiryManager expiryManager = ServiceExpiryManager.getInstance(this);
        String message = null;
        switch(warningLevel) {
            case 1:
                message = getString(R.string.service_stop_warning_msg_1, user.getNameMemo(),
                        CommonUtils.getDisplayName(this, user));
                break;
            case 5:
                // A negative count means service has ended, so the end date is shown; above 20
                // nothing is shown; 0 to 20 shows the count, for example 7 days yields msg_5 with
                // 7, while 25 days yields "".
                int days = expiryManager.getRemainingDays(user);
                if (days < 0) {
                    String date = CommonUtils.formatDate(this, user.getServEnd());
                    message = getString(R.string.service_stop_warning_msg_10, user.getNameMemo(),
                            CommonUtils.getDisplayName(this, user), date);
                } else if (days > 20) {
                    // remains more than 20 days
                    message = "";
                } else {
                    message = getString(R.string.service_stop_warning_msg_5, user.getNameMemo(),
                            CommonUtils.getDisplayName(this, user), days);
                }
                break;
        }
        return message;
    }

    /**
     * Non-cancelable, so only its buttons or close control can end it; the user's avatar is loaded
     * into the title icon while it is built.
     */
    private void showServiceStopDialog(final User user, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(this);
        dialog.setTitle(R.string.service_stop_warning_tititle);
        dialog.setMessage(message);
        CommonUtils.loadAvatar(getApplicationContext(), user, dialog.getTitleIcon(),
                new UserInfoRefreshListener(this));
        dialog.setPositiveButton(R.string.charge_titlebar_text, new ServiceChargeListener(this, user), R.style.dialog_button_default);
        dialog.setNegativeButton(R.string.cancel, new ServiceStopCancelListener(this), R.style.dialog_button_default);
        dialog.setCloseListener(new ServiceStopShowListener(this, user));
        dialog.setOnDismissListener(new ServiceStopDismissListener(this, user));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads dialog.getTitleIcon(), so callers must assign the new dialog before calling it; an
     * unknown userId leaves the icon untouched.
     */
    private void refreshUserInfo(String userId) {
        User user = ServiceExpiryManager.getInstance(CustomDialogActivity.this).queryUser(userId);
        if (user != null) {
            CommonUtils.loadAvatar(getApplicationContext(), user, dialog.getTitleIcon(),
                    new UserInfoRefreshListener(this));
        }
    }

    /**
     * Offers cancel or continue-in-background for an update download; a touch outside does not
     * close it.
     */
    private void showUpdateDownloadDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.setTitle(R.string.update_downlaod_title);
        dialog.setMessage(
                R.string.update_download_content);
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.setCloseListener(new UpdateShowListener(this, context));
        dialog.setNegativeButton(R.string.update_download_cancel, new CancelDownloadListener(this, context), R.style.button_default);
        dialog.setPositiveButton(R.string.update_download_continue, new BackgroundDownloadListener(this), R.style.button_default);
        dialog.show();

    }

    /**
     * Inflates the downloading layout and starts the text at 0 percent; the view fields are stored
     * before the dialog is shown so progress updates can find them.
     */
    @SuppressWarnings("deprecation")
    private void showDownloadDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.update_downlaod_title);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog_downloading,
        		null);
        downloadInfoView = (TextView)view.findViewById(R.id.download_info);
        downloadProgressBar = (ProgressBar)view.findViewById(R.id.download_progress);
        downloadDialog = dialog;
        String percent = context.getString(R.string.update_dialog_download_percent, 0);
        downloadInfoView.setText(percent);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DownloadShowListener(this));
        dialog.setOnDismissListener(new DownloadDismissListener(this));
        dialog.setCloseListener(new DownloadProgressListener(this, context));
        dialog.setNegativeButton(R.string.update_download_cancel, new DownloadCancelListener(this, context), R.style.button_default);
        dialog.setPositiveButton(R.string.update_download_background, new DownloadBackgroundListener(this), R.style.button_default);
        dialog.show();
    }

    /**
     * The positive button reads "install" when a regular file already exists at path, otherwise
     * "update", and the UpdateOkListener is told which case applies.
     */
    private void showUpdateDialog(final Context context, final String path,
            String versionCode, String content, int updateStatus, long size) {
        boolean exists = isFileExists(context, path);
        int buttonId = exists ? R.string.update_button_install
                : R.string.update_button_update;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context);
        String message = "";
        // Forced update: resets the saved last-check time to 0, makes the dialog non-cancelable
        // and shows a fixed prompt without the release description.
        if (updateStatus == 1) {
            WatchApplication.getPreferences().saveLastCheckTime(0L);
            dialog.setCancelable(false);
            if (exists) {
                message = context
                        .getString(R.string.update_install_ckeck_force);
            } else {
                message = context
                        .getString(R.string.update_downlaod_ckeck_force);
            }
        } else {
            // Optional update: the release description is followed by a blank line and then the
            // install or download prompt.
            if (exists) {
                message = content
                        + "\n\n"
                        + context
                                .getString(R.string.update_install_ckeck);
            } else {
                message = content
                        + "\n\n"
                        + context
                                .getString(R.string.update_downlaod_ckeck);
            }
        }
        String title = context.getString(R.string.update_title_ex, versionCode);
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕Dialog不消失
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnDismissListener(new UpdateDismissListener(this));
        // The close control and the cancel button share UpdateCancelListener behaviour, each with
        // its own instance.
        dialog.setCloseListener(new UpdateCancelListener(this, context));
        dialog.setNegativeButton(R.string.update_button_cancel, new UpdateCancelListener(this, context), R.style.button_default);
        dialog.setPositiveButton(buttonId, new UpdateOkListener(this, exists, context, path), R.style.button_default);
        dialog.show();
    }

    /**
     * A null title falls back to the app name and a null button label to the OK string; the
     * message is used as given.
     */
    private void showSimpleDialog(Context context, String title, String message, String ok) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        if (ok == null) {
            ok = context.getString(R.string.ok);
        }
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕Dialog不消失
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnDismissListener(new SimpleDismissListener(this));
        dialog.setCloseListener(new SimpleShowListener(this));
        dialog.setLeftButton(ok, new SimpleOkListener(this), R.style.button_default);
        dialog.show();

    }

    /**
     * The parameter named type carries the "dt" extra and is formatted as a time. msgType 6 and 5
     * pick the place and street texts, 7 adds the other string, and 18 uses only the name; any
     * other msgType leaves the message empty.
     */
    private void showStrangeLocationDialog(final Context context, String uid,
            String name, int type, int msgType, int id, String other) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String message = "";
        if (msgType == 6) {
            message = String
                    .format(getString(R.string.new_notification_strange_place),
                            name, CommonUtils.formatTime(context, type));
        } else if (msgType == 5) {
            message = String
                    .format(getString(R.string.new_notification_strange_street),
                            name, CommonUtils.formatTime(context, type));
        } else if (msgType == 7) {
            message = String
                    .format(getString(R.string.new_notification_leave_safezone),
                            name, other);
        } else if (msgType == 18) {
            message = String.format(
                    getString(R.string.new_notification_excise), name);
        }
        // The sound is requested before the dialog is built, so it plays whichever branch chose
        // the message.
        playNotificationSound();
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕Dialog不消失
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(message);
        // Called after the new dialog is assigned, because refreshUserInfo reads its title icon.
        refreshUserInfo(uid);
        dialog.setOnDismissListener(new StrangeDismissListener(this));
        dialog.setCloseListener(new StrangeShowListener(this));
        dialog.setNegativeButton(R.string.new_notification_cancel, new StrangeCancelListener(this), R.style.button_default);
        dialog.setPositiveButton(R.string.new_notification_ok,
                new StrangeOkListener(this, uid, name, id, msgType, context), R.style.button_default);
        dialog.show();
    }

    private void showAddWatchRequestDialog(Context context, String qid, String uid, String from, String to, String remark) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        playNotificationSound();
        User user = null;
        // Looks up the watch by id through the ORMLite helper; a query failure is only logged and
        // leaves user null for getDisplayName.
        try {
            user = OpenHelperManager.getHelper(context.getApplicationContext(),
                    MyDBHelper.class).getUserDao().queryBuilder().where()
                    .eq("id", uid).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceInfo = CommonUtils.getDisplayName(context, user);

        String message;
        // A non-empty remark selects the longer request text that includes it; null or "" uses the
        // text without it.
        if (remark != null && remark.length() > 0) {
            message = context.getString(R.string.add_watch_push_text_request_2, from, to, deviceInfo, remark);
        } else {
            message = context.getString(R.string.add_watch_push_text_request, from, to, deviceInfo);
        }
        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕Dialog不消失
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(message);
        refreshUserInfo(uid);
        dialog.setOnDismissListener(new AddWatchDismissListener(this));
        dialog.setNegativeButton(R.string.cancel, new AddWatchCancelListener(this), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new AddWatchOkListener(this, qid, uid, remark), R.style.button_default);
        dialog.show();
    }

    private void showWatchContactRequestDialog(Context context, PushMsgWatchContact contact) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final String uid = contact.getDeviceId();
        String name = contact.getCorName();
        // A missing contact name falls back to the default watch name so the request text still
        // has a value to format.
        if (name == null) {
            name = context.getString(R.string.addwatch_default_name);
        }
        String message = context.getString(R.string.watch_contact_push_text_request,
                contact.getRequesterName(), contact.getParentNumber(), name);

        dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕Dialog不消失
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(message);
        refreshUserInfo(uid);
        dialog.setOnDismissListener(new ContactDismissListener(this));
        dialog.setNegativeButton(R.string.ignore, new IgnoreListener(this), R.style.button_default);
        dialog.setPositiveButton(R.string.agree, new AgreeListener(this, uid, contact), R.style.button_default);
        dialog.show();
    }
    
    private void showSosInfoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_with_dont_show_view, null);
        TextView infoView = (TextView)view.findViewById(R.id.info);
        // The checkbox view itself is handed to the OK listener rather than its current state.
        final CheckBox dontShow = (CheckBox)view.findViewById(R.id.donot_show);
        infoView.setText(R.string.sos_info_dialog_info);
        dialog = new CustomDialog(context);
        dialog.setTitle(R.string.sos_info_dialog_title);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new SosDismissListener(this));
        dialog.setPositiveButton(R.string.ok, new SosOkListener(this, dontShow), R.style.button_default);
        dialog.show();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Missing "type" reads as 0, the update-download dialog; the count is raised first and
            // undone only in the final else branch for unknown types.
            type = intent.getIntExtra("type", 0);
            activeCount++;
            if (type == 8) {
                showDownloadDialog(context);
            } else if (type == 0) {
                showUpdateDownloadDialog(context);
            } else if (type == 1) {
                int updateStatus = intent.getIntExtra("force", 0);
                int size = intent.getIntExtra("size", 0);
                final String path = intent.getStringExtra("path");
                String versionCode = intent.getStringExtra("version");
                String content = intent.getStringExtra("description");
                // Stored before the dialog is shown so that a later finishIfIdle call sees the
                // forced state.
                forceUpdate = updateStatus;
                showUpdateDialog(context, path, versionCode, content,
                        updateStatus, size);
            } else if (type == 2) {
                String uid = intent.getStringExtra("uid");
                String name = intent.getStringExtra("name");
                int dt = intent.getIntExtra("dt", 0);
                int msgType = intent.getIntExtra("msgType", 0);
                int id = intent.getIntExtra("id", -1);
                String other = intent.getStringExtra("other");
                // A missing "other" extra becomes "" so the leave-safezone text gets a string
                // argument.
                if (other == null) {
                    other = "";
                }
                showStrangeLocationDialog(context, uid, name, dt, msgType, id,
                        other);
            } else if (type == -1) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("content");
                String ok = intent.getStringExtra("button");
                showSimpleDialog(context, title, message, ok);
            } else if (type == 3) {
                String qid = intent.getStringExtra("requestUid");
                String uid = intent.getStringExtra("deviceId");
                String from = intent.getStringExtra("phone");
                String to = intent.getStringExtra("babyName");
                String remark = intent.getStringExtra("relationship");
                showAddWatchRequestDialog(context, qid, uid, from, to, remark);
            } else if (type == 6) {
                String userId = intent.getStringExtra("deviceId");
                int warningLevel = intent.getIntExtra("remain", -1);
                // Only levels 1 and 5 have warning texts; other levels reach getWarningMessage,
                // get null back, and end in finish.
                if (warningLevel != 5 && warningLevel != 1) {
                    finish();
                }
                User user = ServiceExpiryManager.getInstance(this).queryUser(userId);
                if (user == null) {
                    finish();
                } else {
                    String message = getWarningMessage(user, warningLevel);
                    // An empty or null message, such as more than 20 days remaining, closes the
                    // activity without showing anything.
                    if (!TextUtils.isEmpty(message)) {
                        showServiceStopDialog(user, message);
                    } else {
                        finish();
                    }
                }
            } else if (type == 7) {
                showSosInfoDialog();
            } else if (type == 9) {
                PushMsgWatchContact contact = (PushMsgWatchContact) intent.getSerializableExtra("data");
                showWatchContactRequestDialog(context, contact);
            } else {
                // Unknown types add nothing to the pending count, clamped at zero, so the next
                // pause finishes the activity.
                activeCount--;
                if (activeCount < 0) activeCount = 0;
            }
        }
    }

    /**
     * Listens for download update, finish and error actions on the activity context;
     * unregisterDownloadReceiver must only follow this call, since Android rejects unregistering a
     * receiver that is not registered.
     */
    final void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_UPDATE");
        filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_FINISH");
        filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_ERROR");
        context.registerReceiver(downloadReceiver, filter);
    }

    final void unregisterDownloadReceiver() {
        context.unregisterReceiver(downloadReceiver);
    }

    /**
     * True only when path names an existing regular file, not a directory.
     */
    private boolean isFileExists(Context context, String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    private void playNotificationSound() {
        // Plays nothing when the app reports muted or the notification stream volume is 0;
        // otherwise it prepares the default notification sound asynchronously on that stream,
        // without looping.
        if (!CommonUtils.isMuted()) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            try {
                MediaPlayer mp = new MediaPlayer();
                AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                    mp.setDataSource(context, soundUri);
                    mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mp.setLooping(false);
                    mp.setOnPreparedListener(new PreparedListener(this));
                    mp.prepareAsync();
                    mp.setOnCompletionListener(new CompletionListener(this));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Volley's image loader can deliver a container whose bitmap is still null; the title icon is
     * changed only once a bitmap is present.
     */
    void onImageLoaded(ImageContainer container, boolean isImmediate) {
        if (container.getBitmap() != null) {
            dialog.setTitleIcon(new BitmapDrawable(container.getBitmap()));
        }
    }

    /**
     * Image-load errors are ignored, and the dialog keeps whatever title icon it already had.
     */
    void onVolleyError(VolleyError error) {
        return;
    }

}
