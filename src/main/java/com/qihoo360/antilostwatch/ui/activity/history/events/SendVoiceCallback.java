/*
 * Handles the server reply to uploading a voice message. On success the local unsent row gets the
 * server id, a download URL and the voice details, and the recorded file is renamed to the path
 * for the new URL. On failure the row is marked -2. The result goes to the IM fragment's handler
 * as message 4 with the code and the resend flag.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.protocol.VoiceBean;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.VoiceMessageUtil;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import java.io.File;
import java.util.Date;

class SendVoiceCallback implements RequestListener {
    final IMFragment fragment;
    private PushMessage message;
    private boolean resend;

    @Override
    public void onStart() {
    }

    public SendVoiceCallback(IMFragment fragment,
                             PushMessage message, boolean resend) {
        this.fragment = fragment;
        this.message = message;
        this.resend = resend;
    }

    @Override
    public void onResult(int statusCode, String response) {
        boolean success = true;
            try  {

                VoiceBean json = new VoiceBean();
                JsonParser parser = new JsonParser(json, null);
                parser.parseJson(response);

                RuntimeExceptionDao pushMessageDao =
                        fragment.getDbHelper().getPushMessageDao();
                QueryBuilder qb = pushMessageDao.queryBuilder();
                // Matches an unsent row of type 28 by time, qid, uid and local id, taking the
                // lowest id.
                qb.orderBy("id", true).where()
                        .in("isPending", AppConstants.negativeCodes)
                        .and().eq("type", 28).and()
                        .eq("time", this.message.getTime()).and()
                        .eq("qid", this.message.getQid()).and()
                        .eq("uid", this.message.getUid()).and()
                        .eq("id", this.message.getId());

                PushMessage record = null;
                record = (PushMessage) qb.queryForFirst();
                if (json.getInt("retcode") == 0) {
                    // Absent fields fall back to 0 and an empty key.
                    int msgId = json.optInt("user_msg_id", 0);
                    int length = json.optInt("voice_length", 0);
                    String key = json.optString("voice_key", "");
                    if(record != null)
                    {
                        // The source path is resolved from the in-memory message's URL and the
                        // rename target from the record's URL after setUrl, so the file follows
                        // the new URL.
                        File file = new File(fragment.resolveFilePath(this.message.getUrl()));
                        record.setId(msgId);
                        record.setSeq(0);
                        // user_msg_id is taken as seconds and computed in long: 1,600,000 becomes
                        // 1,600,000,000 ms without overflow.
                        record.setTime(new Date(msgId * 1000L));
                        record.setIsPending(0);
                        record.setUrl(PushMessage.createVoiceDownloadUrl(key));
                        record.setOther(VoiceMessageUtil.buildOtherInfo(fragment.currentUser, length, key));
                        file.renameTo(new File(fragment.resolveFilePath(record.getUrl())));
                         pushMessageDao.update(record);
                    }
                } else {
                    success = false;
                    if(record != null)
                    {
                        record.setIsPending(-2);
                        this.message.setIsPending(-2);
                        pushMessageDao.update(record);
                    }
                    // The server errcode replaces the incoming status; any exception, including a
                    // missing retcode, yields -1.
                    statusCode = json.getInt("errcode");
                }
            } catch (Exception e) {
                success = false;
                statusCode = -1;
            }
        int retCode = success ? 0 : statusCode;
        this.fragment.handler.obtainMessage(4,
                retCode, resend ? 1 : 0, this.message).sendToTarget();
    }

    @Override
    public void onFinish() {
    }
}
