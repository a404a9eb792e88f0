/*
 * Drives one remote command to a watch, either the position command (type 15) or the record
 * command (type 16), from request to result. startTracking sends the command, and the reply goes
 * through ResponseForwarder and ResultForwarder to handleResponse. handleResponse stores a pending
 * row keyed by uid, type, session qid and command sequence, then starts a timed stage loop and a
 * one-second confirmation check, both run by PushHandler. Messages from PushMessageSource are
 * posted back to the handler and finish the command only when they match the newest row, which
 * deactivates the timers, broadcasts a refresh and notifies the listener. stop quits the queue
 * thread and unregisters the observer.
 */
package com.qihoo360.antilostwatch.push;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.PositionCommandRequest;
import com.qihoo360.antilostwatch.command.RecordCommandRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ErrorInfo;
import com.qihoo360.antilostwatch.manager.MessageListener;
import com.qihoo360.antilostwatch.manager.PushMessageSource;
import com.qihoo360.antilostwatch.manager.WatchMessageQueue;
import com.qihoo360.antilostwatch.ui.view.online.OnlineStatus;

import java.sql.SQLException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 推送逻辑独立封装为app层的api接口.
 */
public class PushRequestManager implements MessageListener, Observer {
    /**
     * Message codes for PushHandler; values 0 to 3 match its switch, while OP_MESSAGE_CANCEL goes
     * to the WatchMessageQueue instead.
     */
    private static final int OP_ACTIVE_STAGE = 0;
    private static final int OP_LOOPER_ENQUEUE = 1;
    private static final int OP_MESSAGE_ADD_SOURCE = 2;
    private static final int OP_MESSAGE_CONFIRM = 3;
    private static final int OP_MESSAGE_CANCEL = 4;
    /**
     * Local broadcast action sent by completeMessage after a matching message arrives.
     */
    private static final String ACTION_DB_CHANGED = "com.qihoo360.antilostwatch.elder.ACTION_TRACK_REFRESH";
    private Context context;

    /**
     * Location stage timing in milliseconds: while the elapsed time is at most 5 s, ticks are 3 s
     * apart, and the command fails once 60 s have passed since lastPushTime.
     */
    private static final long LOCATION_STAGE = 5 * 1000;
    private static final long LOCATION_TOTAL = 60 * 1000;
    private static final long LOCATION_STAGE_START = 3 * 1000;

    /**
     * Recording timing: three 5 s steps, then a wait until the 60 s total is reached.
     */
    private static final long RECORD_STAGE = 5 * 1000;
    private static final long RECORD_TOTAL = 60 * 1000;

    /**
     * Command type, 15 or 16 in the branches below; it filters every database query and picks the
     * stage sequence.
     */
    private int type;
    private MyDBHelper dbHelper = null;

    /**
     * The Handler is created without a Looper argument, so it binds to the calling thread's
     * Looper, and this must be constructed on a thread that has one. The queue thread starts right
     * away and the manager registers with the shared PushMessageSource; only stop undoes both.
     */
    public PushRequestManager(Context context, int type) {
        this.context = context.getApplicationContext();
        this.handler = new PushHandler(this);
        this.type = type;
        looperThread = new WatchMessageQueue(this.context);
        looperThread.setListener(this);
        looperThread.start();
        PushMessageSource.getInstance().addObserver(this);
    }

    /**
     * Gives the listener the device-name dialog text and the code, then stores the pending record
     * whose sequence is code; code is -1 for the errcode 102 case.
     */
    private void showResultDialog(int retcode, int code, String uid, String qid) {
        if (listener != null) {
            if (code == -1) {
                listener.onDialog(context.getString(R.string.remote_dialog_content_record, CommonUtils.getDeviceName(context)),
                        code);
            } else {
                listener.onDialog(context.getString(R.string.remote_dialog_content_record, CommonUtils.getDeviceName(context)),
                        code);
            }
        }
        savePendingMessage(uid, type, code, qid);
    }

    /**
     * Queues the next stage tick; advanceStage calls this to keep its loop going.
     */
    private void scheduleTick(long delay) {
        Message msg = handler.obtainMessage(OP_ACTIVE_STAGE);
        handler.sendMessageDelayed(msg, delay);
    }

    private void notifyStage(PushStage cur) {
        if (listener != null)
            listener.onStage(cur);
    }

    /**
     * Does nothing for an empty uid. Otherwise it inserts a pending row (isPending 1) with
     * sequence code for the current type and session, restarts the stage clock from the row's
     * time, and queues the first tick after 3 s and a confirmation check after 1 s.
     */
    private void savePendingMessage(String uid, int type, int code, String qid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        PushMessage pendingMsg = new PushMessage();
        pendingMsg.setUid(uid);
        pendingMsg.setType(type);
        pendingMsg.setTime(new Date());
        pendingMsg.setIsPending(1);
        pendingMsg.setId(0);
        pendingMsg.setGps(false);
        pendingMsg.setSeq(code);
        pendingMsg.setUrl("");
        pendingMsg.setQid(qid);
        getDbHelper().getPushMessageDao().create(pendingMsg);

        // Reactivating is needed because deactivate may have cleared the flag during an earlier
        // command; ticks and source messages are ignored while it is false.
        active.set(true);
        lastPushTime.set(pendingMsg.getTime().getTime());
        Message tickMsg = handler.obtainMessage(OP_ACTIVE_STAGE);
        handler.sendMessageDelayed(tickMsg, 3000L);

        sendDelayedMessage(pendingMsg);
    }

    /**
     * Reports the ErrorHelper text for code to the listener. For code 22 the text is replaced by a
     * lookup for this uid and session among rows whose type is a pair code. No row gives the
     * initial-wait text, and a row gives the record or position wait text by type. A query failure
     * keeps the ErrorHelper text.
     */
    private void updateStatusText(String uid, String qid, int code) {
        ErrorInfo errorInfo = ErrorHelper.createError(context, code);
        if (code == 22) {
            RuntimeExceptionDao<PushMessage, Integer> dao = getDbHelper().getPushMessageDao();

            try {
                PushMessage pendingMsg = dao.queryBuilder().orderBy("id", false)
                        .where().eq("uid", uid).and()
                        .in("type", AppConstants.pairCodes).and()
                        .eq("qid", qid)
                        .queryForFirst();
                int stringId = (pendingMsg == null ? R.string.remote_wait_dialog_init
                        : (type == 16 ? R.string.remote_wait_dialog_record
                        : R.string.remote_wait_dialog_position));
                errorInfo.message = context.getString(stringId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onStatus(errorInfo.message, code);
        }
    }

    /**
     * Parses the command reply. retcode 0 stores a pending row with cmd_seq as its sequence, and
     * errcode 102 also stores one, with sequence -1. Any other errcode only reports status, as
     * does an unparsable body or a missing field, which reports code -1. Replies that arrive after
     * stop are dropped.
     */
    void handleResponse(String jsonCode, String uid, String qid) {
        if (isStopped()) return;
        try {
            JSONObject json = new JSONObject(jsonCode);
            int retCode = json.getInt("retcode");
            if (retCode == 0) {
                showResultDialog(0, json.getInt("cmd_seq"), uid, qid);
            } else {
                int code = json.getInt("errcode");
                if (code == 102) {
                    showResultDialog(0, -1, uid, qid);
                } else {
                    updateStatusText(uid, qid, code);
                }
            }
        } catch (Exception e) {
            updateStatusText(uid, qid, -1);
        }
    }

    /**
     * 设备已确认同一序号的消息时，删除对应的待处理记录.
     */
    void confirmMessage(PushMessage message) {
        // Runs one second after a pending row is saved or resumed. A confirmed row (isPending 0)
        // with the same uid, type, session and sequence means the device answered, and that row is
        // then passed to completeMessage. Without a match, no further check is scheduled from
        // here.
        try {
            User user = WatchApplication.getCurrentUser();
            if (active.get() && user != null) {
                String uid = user.getId();
                String qid = WatchApplication.getPreferences().getAppSession();
                RuntimeExceptionDao<PushMessage, Integer> dao = getDbHelper().getPushMessageDao();
                PushMessage confirmedMsg = dao.queryBuilder()
                        .where().eq("uid", uid).and()
                        .eq("type", type).and()
                        .eq("qid", qid).and()
                        .eq("seq", message.getSeq()).and()
                        .eq("isPending", 0)
                        .queryForFirst();
                if (confirmedMsg != null) {
                    DeleteBuilder<PushMessage, Integer> deleteBuilder = dao.deleteBuilder();
                    deleteBuilder.where().eq("uid", uid).and()
                            .eq("type", type).and()
                            .eq("qid", qid).and()
                            .eq("seq", message.getSeq()).and()
                            .eq("isPending", 1).prepare();
                    deleteBuilder.delete();
                    completeMessage(confirmedMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the command only for the current message: deactivate cancels ticks and checks, the
     * ACTION_DB_CHANGED broadcast goes out locally, and the listener receives the message.
     */
    void completeMessage(PushMessage message) {
        if (isCurrentMessage(message)) {
            deactivate();
            Intent intent = new Intent(ACTION_DB_CHANGED);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
            if (listener != null) {
                listener.onMessage(message);
            }
        }
    }

    /**
     * Obtains the ORMLite helper from OpenHelperManager on first use and keeps it for the
     * manager's lifetime.
     */
    private MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager
                    .getHelper(context.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    /**
     * Returns the newest pending row, by highest sequence, for uid, this type and the current
     * session, or null if there is none.
     */
    private PushMessage findLatestPending(String uid) throws SQLException {
        String qid = WatchApplication.getPreferences().getAppSession();
        return
                getDbHelper().getPushMessageDao().queryBuilder().orderBy("seq", false)
                        .where().eq("uid", uid).and()
                        .eq("type", type).and()
                        .eq("isPending", 1).and()
                        .eq("qid", qid).queryForFirst();
    }

    /**
     * Only while active and with a signed-in user can this be true, and only when the message's
     * uid, session and type match. It then compares the message with the highest-sequence row in
     * any state. It is true if there is no such row, or if that row has the same sequence and is
     * not pending. Example: with a pending row of seq 8, a message with seq 7 gives false. Query
     * errors fall back to true.
     */
    private boolean isCurrentMessage(PushMessage message) {
        User user = WatchApplication.getCurrentUser();
        if (active.get() && user != null) {
            String uid = user.getId();
            String qid = WatchApplication.getPreferences().getAppSession();
            if (uid.equals(message.getUid()) && message.getQid().equals(qid) && message.getType() == type) {
                try {
                    PushMessage latestLocMsg = getDbHelper().getPushMessageDao().queryBuilder().orderBy("seq", false)
                            .where().eq("uid", uid)
                            .and().eq("type", type)
                            .and().eq("qid", qid)
                            .queryForFirst();
                    return latestLocMsg == null || (latestLocMsg.getSeq() == message.getSeq() && latestLocMsg.getIsPending() == 0);
                } catch (Exception e) {
                    // ignore
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stage loop driven by OP_ACTIVE_STAGE ticks, using elapsed = now minus lastPushTime. Every
     * branch except failure schedules the next tick, so reaching failure ends the loop. Nothing
     * happens while inactive or for other types.
     */
    final void advanceStage() {
        if (active.get()) {
            // Recording trace from savePendingMessage: the first tick at 3 s gives record_start, 8
            // s gives record_start_5SND, 13 s gives record_start_10SND and 18 s gives
            // record_transfer. A 45 s wait then leads to record_failed at 63 s.
            if (16 == type) {
                if (System.currentTimeMillis() - lastPushTime.get() >= RECORD_TOTAL) {
                    notifyStage(PushStage.record_failed);
                } else if (System.currentTimeMillis() - lastPushTime.get() <= RECORD_STAGE) {

                    notifyStage(PushStage.record_start);

                    scheduleTick(RECORD_STAGE);
                } else if (System.currentTimeMillis() - lastPushTime.get() > RECORD_STAGE && System.currentTimeMillis() - lastPushTime.get() <= 2 * RECORD_STAGE) {
                    notifyStage(PushStage.record_start_5SND);
                    scheduleTick(RECORD_STAGE);
                } else if (System.currentTimeMillis() - lastPushTime.get() > 2 * RECORD_STAGE && System.currentTimeMillis() - lastPushTime.get() <= 3 * RECORD_STAGE) {
                    notifyStage(PushStage.record_start_10SND);
                    scheduleTick(RECORD_STAGE);
                } else {
                    notifyStage(PushStage.record_transfer);
                    scheduleTick(RECORD_TOTAL - 3 * RECORD_STAGE);
                }
            } else if (15 == type) {
                if (System.currentTimeMillis() - lastPushTime.get() >= LOCATION_TOTAL) {
                    notifyStage(PushStage.locate_failed);
                } else if (System.currentTimeMillis() - lastPushTime.get() <= LOCATION_STAGE) {
                    notifyStage(PushStage.locate_start);
                    scheduleTick(LOCATION_STAGE_START);
                } else {
                    notifyStage(PushStage.locate_transfer);
                    scheduleTick(LOCATION_TOTAL);
                }
            }
        }
    }

    /**
     * Posts OP_MESSAGE_CONFIRM one second later so that PushHandler calls confirmMessage with this
     * row.
     */
    private void sendDelayedMessage(PushMessage message) {
        Message msg = new Message();
        msg.what = OP_MESSAGE_CONFIRM;
        msg.obj = message;
        handler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Clears whatever the queue thread still holds and hands it this message under
     * OP_MESSAGE_CANCEL.
     */
    final void dispatchToLooper(PushMessage message) {
        if (looperThread != null) {
            Message msg = new Message();
            msg.what = OP_MESSAGE_CANCEL;
            msg.obj = message;
            looperThread.cancelPending();
            looperThread.enqueue(msg);
        }
    }

    /**
     * Stops the stage loop and pending confirmations. OP_MESSAGE_ADD_SOURCE messages already
     * queued still run, but completeMessage rejects them because isCurrentMessage requires active.
     */
    public void deactivate() {
        active.set(false);
        handler.removeMessages(OP_MESSAGE_CONFIRM);
        handler.removeMessages(OP_LOOPER_ENQUEUE);
        handler.removeMessages(OP_ACTIVE_STAGE);
    }

    public void setListener(PushEventListener listener) {
        this.listener = listener;
    }

    /**
     * These MessageListener callbacks do nothing here.
     */
    @Override
    public void onPushMessage(PushMessage message) {

    }

    @Override
    public void onStatusChanged(String uid, int newStatus) {

    }

    /**
     * If a pending row for uid is younger than 60 s, no new command is sent and the listener gets
     * the record or position wait text with code 22. Otherwise the scheduled handler messages are
     * cleared and the request for this type is sent asynchronously with device_id uid. Its reply
     * is routed to handleResponse with the session read here.
     */
    public void startTracking(String uid) {
        try {
            String qid = WatchApplication.getPreferences().getAppSession();
            PushMessage message = findLatestPending(uid);
            if (message != null && (System.currentTimeMillis() - message.getTime().getTime()) <= 60 * 1000) {
                if (listener != null) {
                    if (type == 16) {
                        listener.onStatus(context.getString(R.string.remote_wait_dialog_record), 22);
                    } else {
                        listener.onStatus(context.getString(R.string.remote_wait_dialog_position), 22);
                    }
                }
            } else {
                handler.removeMessages(OP_LOOPER_ENQUEUE);
                handler.removeMessages(OP_ACTIVE_STAGE);
                handler.removeMessages(OP_MESSAGE_CONFIRM);
                ResultForwarder resultForwarder = new ResultForwarder(this, uid, qid);
                ResponseForwarder responseForwarder = new ResponseForwarder(this, resultForwarder, uid);
                FormRequest request = null;
                if (type == 15) {
                    request = new PositionCommandRequest();
                    request.putParam("device_id", uid);

                } else if (type == 16) {
                    request = new RecordCommandRequest();
                    request.putParam("device_id", uid);
                }
                AsyncRequestTask task = new AsyncRequestTask();
                task.setListener(responseForwarder);
                task.execute(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls return early. After removing queued messages it posts what -1, so that
     * PushHandler sees isStopped and releases its manager reference. The queue thread then quits,
     * and the listener and the observer registration are dropped.
     */
    public void stop() {
        if (stopped) return;
        stopped = true;
        handler.removeMessages(OP_MESSAGE_CONFIRM);
        handler.removeMessages(OP_LOOPER_ENQUEUE);
        handler.removeMessages(OP_ACTIVE_STAGE);
        handler.removeMessages(OP_MESSAGE_ADD_SOURCE);
        handler.obtainMessage(-1).sendToTarget();
        looperThread.cancelPending();
        looperThread.quit();
        looperThread = null;
        listener = null;
        PushMessageSource.getInstance().deleteObserver(this);
    }

    /**
     * Restores a pending row younger than 60 s: it reactivates, restarts the clock at the row's
     * time, ticks immediately instead of after 3 s and schedules the confirmation check. Returns
     * false when nothing recent is pending or the query fails.
     */
    public boolean resumePending(String uid) {
        try {
            PushMessage pendingMsg = findLatestPending(uid);
            if (pendingMsg != null && (System.currentTimeMillis() - pendingMsg.getTime().getTime())
                    <= 60 * 1000) {
                active.set(true);
                lastPushTime.set(pendingMsg.getTime().getTime());
                Message tickMsg = handler.obtainMessage(OP_ACTIVE_STAGE);
                handler.sendMessage(tickMsg);

                sendDelayedMessage(pendingMsg);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onNotice(String message) {

    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void onSyncResult(String uid, boolean success, boolean finishSync) {

    }

    @Override
    public void onOnlineMessage(OnlineStatus status) {

    }

    /**
     * Observable callback; the message is posted to the handler so that completeMessage runs on
     * the handler's thread. It is ignored while inactive.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (active.get() && observable instanceof PushMessageSource && data instanceof PushMessage) {
            PushMessage msg = (PushMessage) data;
            Message hMsg = handler.obtainMessage(OP_MESSAGE_ADD_SOURCE);
            hMsg.obj = msg;
            hMsg.sendToTarget();
        }
    }

    private PushEventListener listener;
    /**
     * Starts true, so source messages are forwarded even before any command is sent;
     * savePendingMessage and resumePending set it and deactivate clears it.
     */
    private AtomicBoolean active = new AtomicBoolean(true);
    /**
     * Base time for the stage elapsed times; set to the pending row's creation time.
     */
    private AtomicLong lastPushTime = new AtomicLong(System.currentTimeMillis());
    private WatchMessageQueue looperThread;
    private PushHandler handler;
    /**
     * Set once by stop and checked by PushHandler and handleResponse.
     */
    private boolean stopped = false;
}
