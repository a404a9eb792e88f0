package com.qihoo360.antilostwatch.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.RingCommandRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.dao.model.UserAttention;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;

/**
 * Two jobs around one watch of the signed-in account.
 * <p>
 * A call session: start() sends the ring command for the watch; the server answers with a
 * command sequence (CmdSeqCallback) and the watch later answers through the push service, which
 * broadcasts ACTION_CALL_MSG with device_id, seq and action. The status listener then gets
 * onStatusMessage(action, type, deviceId); a refused command or no answer within CALL_TIMEOUT gets
 * onStatus(code, type) instead, code being 1 for a refused command and 0 for no answer. type is
 * the value given to start() and is handed back unchanged. dial() calls the watch's number.
 * <p>
 * The account's watch list (table user_attention, one row per account qid and watch id with the
 * watch's phone number, names and head icon): syncUser/sync write a watch's row, removeOldPhone
 * drops rows of a number the account no longer uses.
 */
public class UserSyncHelper {

    static final String ACTION_CALL_MSG = "com.qihoo360.antilostwatch.elder.ACTION_CALL_MSG";
    /**
     * 60 000 ms, that is 60 seconds.
     */
    private static final long CALL_TIMEOUT = 60 * 1000;

    final Context context;
    private final Handler handler;
    private StatusListener listener = null;

    /**
     * Stays -1 until the server's reply to the ring command gives the sequence. Watch answers that
     * come earlier are ignored.
     */
    int cmdSeq = -1;
    /**
     * Raised by each start(). Callbacks of earlier requests carry an older value and are ignored.
     */
    int requestSeq = 0;
    private String deviceId = null;
    private int type = 0;
    private boolean waiting = false;
    private BroadcastReceiver callReceiver = null;
    /**
     * Created with no looper argument, so it uses the constructing thread's looper. The helper
     * must be built on a looper thread.
     */
    private final Handler timeoutHandler = new Handler();

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Code 0 means no answer. It passes the current requestSeq, so it acts only while that
            // session still waits.
            showSyncFailedDialog(0, requestSeq);
        }
    };

    public UserSyncHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setListener(StatusListener listener) {
        setStatusListener(listener);
    }

    /**
     * Starts a call session for the watch deviceId; an earlier session of this helper is dropped.
     */
    public void start(Context context, String deviceId, int type) {
        // Ends the earlier session first, so its receiver and timeout cannot act on the new one.
        finishSession();
        this.deviceId = deviceId;
        this.type = type;
        this.cmdSeq = -1;
        // Raised before CmdSeqCallback is built, so the callback carries the new session's number.
        this.requestSeq++;
        this.waiting = true;
        registerCallReceiver();
        // The timeout counts from before the request is sent, so it also covers a server that
        // never replies.
        timeoutHandler.postDelayed(timeoutTask, CALL_TIMEOUT);

        FormRequest request = new RingCommandRequest();
        request.putParam("device_id", deviceId);
        RequestThread thread = new RequestThread();
        thread.setListener(new CmdSeqCallback(this, deviceId, requestSeq));
        thread.startRequest(request);
    }

    /**
     * Ends the current session; no status is reported for it afterwards.
     */
    public void stop() {
        finishSession();
    }

    private void finishSession() {
        waiting = false;
        timeoutHandler.removeCallbacks(timeoutTask);
        if (callReceiver != null) {
            try {
                // The try keeps a failed unregister from stopping the cleanup.
                LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(callReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared, so a second finishSession does not unregister again.
            callReceiver = null;
        }
    }

    private void registerCallReceiver() {
        callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // A missing seq or action reads as 0.
                onCallMessage(intent.getStringExtra("device_id"), intent.getIntExtra("seq", 0),
                        intent.getIntExtra("action", 0));
            }
        };
        // A local receiver only hears broadcasts sent through LocalBroadcastManager. A system
        // broadcast of ACTION_CALL_MSG does not reach it.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(callReceiver, new IntentFilter(ACTION_CALL_MSG));
    }

    /**
     * The watch's answer counts only for this session's watch and command sequence.
     */
    final void onCallMessage(String id, int seq, final int action) {
        // cmdSeq < 0 rejects answers that arrive before the server's reply has set the sequence.
        if (!waiting || deviceId == null || !deviceId.equals(id) || cmdSeq < 0 || seq != cmdSeq) {
            return;
        }
        // Copied before posting, because a new start() may change deviceId and type before the
        // runnable runs.
        final String watchId = deviceId;
        final int sessionType = type;
        finishSession();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatusMessage(action, sessionType, watchId);
                }
            }
        });
    }

    /**
     * Reports a failed session, but only for the request that is still current.
     */
    final void showSyncFailedDialog(final int code, int seq) {
        // A timeout or refusal from an earlier request, or one arriving after the session ended,
        // is dropped.
        if (!waiting || seq != requestSeq) {
            return;
        }
        final int sessionType = type;
        finishSession();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatus(code, sessionType);
                }
            }
        });
    }

    /**
     * With a null handler the listener runs at once, inside the receiver or request callback.
     */
    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Calls number; an empty number shows a toast instead (see CallPhoneTask).
     */
    public void dial(String number) {
        // Goes through post, so with a handler the call is made on the handler's thread.
        post(new CallPhoneTask(this, number));
    }

    private static String getAccountQid() {
        return WatchApplication.getPreferences().getQid();
    }

    /**
     * Writes the watch's row of the signed-in account, creating it when missing.
     */
    public void syncUser(User user) {
        String qid = getAccountQid();
        // Without an account qid or a watch id nothing is written.
        if (user == null || TextUtils.isEmpty(qid) || TextUtils.isEmpty(user.getId())) {
            return;
        }
        // Released in finally, so OpenHelperManager's count stays balanced even when a query
        // throws.
        MyDBHelper dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        try {
            RuntimeExceptionDao dao = dbHelper.getUserAttentionDao();
            // A row is identified by the pair of uid (the account qid) and id (the watch id).
            UserAttention row = (UserAttention) dao.queryBuilder().where().eq("uid", qid).and()
                    .eq("id", user.getId()).queryForFirst();
            boolean create = row == null;
            if (create) {
                row = new UserAttention();
                row.setUid(qid);
                row.setId(user.getId());
            }
            // Every field is overwritten from user, null values included.
            row.setPhoneNum(user.getPhone());
            row.setName(user.getName());
            row.setNameMemo(user.getNameMemo());
            row.setAdmin(user.isAdmin());
            row.setHeadIcon(user.getHeadIcon());
            row.setHasEdit(user.isHasEdit());
            if (create) {
                dao.create(row);
            } else {
                dao.update(row);
            }
        } catch (Exception e) {
            // Failures are only logged. The caller gets no signal that nothing was written.
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    public void sync(User user) {
        syncUser(user);
    }

    public void setUser(User user) {
        syncUser(user);
    }

    /**
     * Deletes the signed-in account's rows that still carry phone number phone.
     */
    public void removeOldPhone(String phone) {
        String qid = getAccountQid();
        // Nothing is deleted without both a number and an account.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(qid)) {
            return;
        }
        MyDBHelper dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        try {
            DeleteBuilder deleteBuilder = dbHelper.getUserAttentionDao().deleteBuilder();
            // Rows of other accounts with the same number are left untouched.
            deleteBuilder.where().eq("uid", qid).and().eq("phoneNum", phone);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
