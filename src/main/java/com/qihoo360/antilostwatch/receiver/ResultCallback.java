package com.qihoo360.antilostwatch.receiver;

import com.qihoo360.antilostwatch.protocol.message.ProtocolMessage;

public interface ResultCallback {

    void onResult(ProtocolMessage msg);

}
