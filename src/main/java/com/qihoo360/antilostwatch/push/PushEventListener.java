/*
 * Callback set through which the request manager reports stage changes, completed messages, status
 * text and dialog prompts.
 */
package com.qihoo360.antilostwatch.push;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

/**
 * 推送逻辑独立封装为app层的api接口.
 */
public interface PushEventListener {
    void onStage(PushStage stage);

    void onMessage(PushMessage message);

    void onStatus(String state, int code);

    void onDialog(String message, int type);
}
