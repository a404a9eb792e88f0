/*
 * Handles the server reply to sending a message. It parses the JSON, finds the matching unsent row
 * in the push-message table and marks it sent or failed. The outcome always goes to the IM
 * fragment's handler as message 3, carrying the code, the resend flag and the message.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.protocol.CommandHeader;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import java.util.Date;

class SendMessageCallback implements RequestListener {
    final IMFragment fragment;

    PushMessage message;

    boolean resend;

    public void onStart() {
    }

    public SendMessageCallback(IMFragment fragment, PushMessage message, boolean resend) {
        this.fragment = fragment;
        this.message = message;
        this.resend = resend;
    }

    public void onResult(int statusCode, String response) {
        boolean success = true;
        try {

            CommandHeader json = new CommandHeader();
            JsonParser parser = new JsonParser(json, null);
            parser.parseJson(response);

            RuntimeExceptionDao pushMessageDao = fragment.getDbHelper().getPushMessageDao();
            QueryBuilder qb = pushMessageDao.queryBuilder();
            // The row must still be unsent (isPending in negativeCodes) and match type, time, qid,
            // uid and local id; the first row by ascending id is taken.
            qb.orderBy("id", true).where().in("isPending", AppConstants.negativeCodes)
                    .and().eq("type", this.message.getType()).and()
                    .eq("time", this.message.getTime()).and()
                    .eq("qid", this.message.getQid()).and()
                    .eq("uid", this.message.getUid()).and()
                    .eq("id", this.message.getId());

            PushMessage record = null;
            record = (PushMessage) qb.queryForFirst();
            if (json.getInt("retcode") == 0) {
                int cmdSeq = json.optInt("cmd_seq", 0);
                int msgId = json.optInt("msg_id", 0);

                if (record != null) {
                    record.setId(msgId);
                    record.setSeq(cmdSeq);
                    // msg_id is read as seconds and widened to long before the multiply, so
                    // 1,500,000,000 gives 1,500,000,000,000 ms without overflow. Only the row
                    // changes; the in-memory message keeps its old id and time.
                    record.setTime(new Date(msgId * 1000L));
                    record.setIsPending(0);
                    pushMessageDao.update(record);

                }

            } else {
                success = false;
                if (record != null) {
                    record.setIsPending(-2);
                    message.setIsPending(-2);
                    pushMessageDao.update(record);
                }
                // The server errcode replaces the status passed in. A missing retcode or errcode,
                // bad JSON or a database error lands in the catch and gives -1.
                int errorCode = json.getInt("errcode");

                statusCode = errorCode;
            }
        } catch (Exception e) {
            success = false;
            statusCode = -1;
        }

        int retCode = success ? 0 : statusCode;
        fragment.handler.obtainMessage(3, retCode, resend ? 1 : 0,
                message).sendToTarget();
    }

    public void onFinish() {
    }
}
