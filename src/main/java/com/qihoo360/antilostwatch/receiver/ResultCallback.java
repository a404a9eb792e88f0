/*
 * Callback interface that receives one ProtocolMessage as a result.
 */
package com.qihoo360.antilostwatch.receiver;

import com.qihoo360.antilostwatch.lexer.ProtocolMessage;

public interface ResultCallback {

    void onResult(ProtocolMessage msg);

}
