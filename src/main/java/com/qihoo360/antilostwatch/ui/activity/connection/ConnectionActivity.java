/*
 * Drives a call to the watch over a UserSyncHelper session and reports how it went. onResult
 * creates the session on first use, attaches the single ConnectionPresenter as its status listener
 * and starts it with the current page index. The presenter reports status back through
 * onCallResult and onCallFinished, which dial the stored call number, log a statistics event, show
 * an error or a callback dialog, and stop the session. requestCallback posts a callback request on
 * a RequestThread, and parseCallResponse turns a reply into an error unless its retcode is 0.
 * onStop tears the session down and tells the listener.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.command.CallbackCommand;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.StatusListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UserSyncHelper;

import java.util.HashMap;

public class ConnectionActivity extends BaseConnection {
    /**
     * Null until the first onResult and again after onStop, so every use checks it first.
     */
    private UserSyncHelper callSession;
    /**
     * One presenter serves this object for its whole life and is reattached to each new session.
     */
    private StatusListener sessionListener;

    /**
     * Passed to the session's start in onResult, so setPaging must run before the result arrives
     * to take effect.
     */
    private int pageIndex = 0;
    private int pageSize = 0;

    public ConnectionActivity(Context context, int count, Handler handler) {
        super(context, count, handler);
        sessionListener = new ConnectionPresenter(this);
    }

    /**
     * Any status but -1 counts as success: type 3 logs result 0, and the stored number is dialed.
     * The session is stopped in every case, -1 included.
     */
    final void onCallResult(int status, int type) {
        if (status != -1) {
            if (type == 3) {
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("result", "0");
                QHStatAgent.onEvent(context, "1001002", event);
            }
            if (callSession != null) {
                callSession.dial(getCallPhoneNumber());
            }
        }
        if (callSession != null) {
            callSession.stop();
        }
    }

    final void onCallFinished(int status, int type) {
        // The listener hears of the disconnect before any handling below, even when no session
        // exists.
        if (listener != null) {
            listener.onDisconnected();
        }

        if (callSession != null) {
            if (type == 3) {
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("result", "1");
                QHStatAgent.onEvent(context, "1001002", event);
                try {
                    // Reloads the user so the version check below sees fresh data; if the query
                    // throws, the previous user object is kept.
                    user = WatchApplication.getPreferences().getDbHelper().getUserDao().queryBuilder()
                            .where().eq("id", user.getId()).queryForFirst();
                } catch (Exception e) {
                }
                // For type 3, a non-zero status shows error -1; status 0 offers a callback dialog
                // when the user's device supports it, otherwise a toast.
                if (status != 0) {
                    ErrorHelper.showError(context, -1);
                } else {
                    if (DeviceTypeHelper.supportsVersionTableD(user)) {
                        showCallbackDialog();
                    } else {
                        ToastUtil.showToastById(context, R.string.call_watch_failed);
                    }
                }
            } else {
                // Any type other than 3 dials the stored number instead of reporting.
                callSession.dial(getCallPhoneNumber());
            }
            callSession.stop();
        }
    }

    /**
     * Does nothing without a current user. The request carries that user's id as device_id and the
     * given number; the adapter built around this object receives the reply.
     */
    final void requestCallback(String number) {
        User eachUser = WatchApplication.getCurrentUser();
        if (eachUser == null) {
            return;
        }
        String userId = eachUser.getId();
        ConnectionListenerAdapter callback = new ConnectionListenerAdapter(this);
        FormRequest command = new CallbackCommand();
        command.putParam("device_id", userId);
        command.putParam("phone_number", number);
        RequestThread thread = new RequestThread();
        thread.setListener(callback);
        thread.startRequest(command);

    }

    /**
     * Prefers the number from a fresh database read. If anything throws, for example user is null,
     * so that user.getId fails and the result is "", or the read returns null, it falls back to
     * the in-memory user's number.
     */
    private String getCallPhoneNumber() {
        String callPhone;
        try {
            User temp = WatchApplication.getPreferences().getDbHelper().getUserDao().queryBuilder().where()
                    .eq("id", user.getId()).queryForFirst();
            callPhone = temp.getCallPhoneNum();
        } catch (Exception e) {
            callPhone = "";
            if (user != null) {
                callPhone = user.getCallPhoneNum();
            }
        }
        return callPhone;
    }

    final void parseCallResponse(String response) {
        boolean result = false;
        int errorCode = -1;
        // Only retcode 0 counts as success; otherwise errcode is read. An empty reply or a parse
        // failure keeps code -1, e.g. {"retcode":2,"errcode":7} shows error 7 while "" shows -1.
        if (!TextUtils.isEmpty(response)) {
            try {
                JsonResponse jsonResponse = new JsonResponse();
                JsonParser parser = new JsonParser(jsonResponse, null);
                parser.parseJson(response);
                int retCode = jsonResponse.getInt("retcode");
                if (retCode == 0) {
                    result = true;
                } else {
                    errorCode = jsonResponse.getInt("errcode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!result) {
            ErrorHelper.showError(context, errorCode);
        }
    }

    private void showCallbackDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_monitor_callback_view, null);
        TextView messageView = (TextView) dialogView.findViewById(R.id.info);
        final EditTextView phoneNumberView = (EditTextView) dialogView.findViewById(R.id.phone_number);
        final SettingsStore settings = SettingsStore.getInstance(context);
        // The saved callback number wins; the user's own phone fills the field only when none is
        // saved.
        String phoneStr = settings.getMonitorCallbackPhone();
        if (TextUtils.isEmpty(phoneStr)) {
            phoneStr = WatchApplication.getPreferences().getMyPhone();
        }
        phoneNumberView.setText(phoneStr);
        // Puts the cursor after the prefilled number, e.g. at position 11 for an 11-digit number.
        phoneNumberView.setSelection(phoneStr.length());
        messageView.setText(R.string.remotecontrol_call_monitor_callback_info);
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(R.string.remotecontrol_call_monitor_callback_title);
        dialog.setContentView(dialogView);
        // Both button handlers get this object and the dialog; the confirm handler also gets the
        // number field and the settings store.
        dialog.setLeftButton(R.string.cancel, new DismissClickListener(this, dialog), R.style.button_default);
        dialog.setRightButton(R.string.remotecontrol_call_monitor_callback, new ConfirmClickListener(this, phoneNumberView, settings, dialog), R.style.button_default);
        dialog.show();
    }

    /**
     * Call before the result arrives, since onResult reads pageIndex at that moment.
     */
    public void setPaging(int index, int count) {
        pageIndex = index;
        pageSize = count;
    }


    @Override
    protected void onResult(String result) {
        // A reused session is started before its listener is reattached; a new one gets the
        // listener in prepareSession before it starts.
        if (callSession != null) {
            callSession.start(context, result, pageIndex);
            callSession.setStatusListener(sessionListener);
        } else {
            prepareSession(result);
            callSession.start(context, result, pageIndex);
        }
        if (listener != null) {
            // With a handler the notice is posted, so the listener runs on the handler's thread;
            // without one it runs on the caller's thread.
            if (handler != null) {
                handler.post(new NotifySuccessTask(this));
            } else {
                listener.onConnected();
            }
        }
    }

    protected void prepareSession(String result) {
        // Builds the session on this object's context and handler, with the shared presenter as
        // its listener.
        callSession = new UserSyncHelper(context, handler);
        callSession.setStatusListener(sessionListener);
    }

    @Override
    protected void onStop() {
        // Nulling the session makes the next onResult build a fresh one.
        if (callSession != null) {
            callSession.stop();
            callSession = null;
        }
        if (listener != null) {
            if (handler != null) {
                handler.post(new NotifyFailureTask(this));
            } else {
                listener.onDisconnected();
            }
        }
    }
}
