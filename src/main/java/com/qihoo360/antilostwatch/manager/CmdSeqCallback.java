/*
 * Parses the reply to a command-sequence request and writes the result into its UserSyncHelper. On
 * retcode 0 it stores cmd_seq and this request's sequence number; otherwise it sets cmdSeq to -1
 * and shows the sync-failed dialog for that request.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.CommandSeqMessage;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

class CmdSeqCallback implements RequestListener {
    private String deviceId;

    private int requestSeq;

    final UserSyncHelper owner;

    public CmdSeqCallback(UserSyncHelper owner, String deviceId, int requestSeq) {
        this.owner = owner;
        this.deviceId = deviceId;
        this.requestSeq = requestSeq;
    }

    @Override
    public void onResult(int retCode, String result) {
        try {
            CommandSeqMessage arr = new CommandSeqMessage();
            JsonParser parser = new JsonParser(arr, null);
            parser.parseJson(result);
            if (arr.getInt("retcode") == 0) {
                owner.cmdSeq = arr.getInt("cmd_seq");
                owner.requestSeq = requestSeq;
            } else {
                owner.cmdSeq = -1;
                owner.showSyncFailedDialog(1, requestSeq);
            }
        } catch (Exception e) {
            // A null or malformed reply lands here, and unlike the non-zero retcode branch it
            // leaves cmdSeq at its previous value.
            e.printStackTrace();
            owner.showSyncFailedDialog(1, requestSeq);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
