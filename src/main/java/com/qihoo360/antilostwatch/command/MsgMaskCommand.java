/*
 * A text request aimed at the server's message mask path, with its URL fixed when it is
 * constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.TextRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class MsgMaskCommand extends TextRequest {
    public MsgMaskCommand(){
        super(ServerApi.getServerUrl() + "/s_msg_mask") ;
    }
}
