/*
 * A form request aimed at the server's command callback path, with the base URL taken from
 * ServerApi when it is constructed.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class CallbackCommand extends FormRequest {
    public CallbackCommand(){
        super(ServerApi.getServerUrl() + "/command/callback") ;
    }
}
