/*
 * Acts on fragment messages by their code. With a current user, code 0 applies a loaded batch if
 * it belongs to that user, and codes 3 and 4 update one sent message in the list and show errors.
 * Codes 1 and 2 forward to the fragment in both cases. Without a user, only codes 0 to 2 are acted
 * on, and batches are just cleared.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.MessageBatch;
import com.qihoo360.antilostwatch.manager.ResultHolder;

class IMMessageHandler implements Handler.Callback {
    final IMFragment fragment;

    IMMessageHandler(IMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        PushMessage message = null;
        if (this.fragment.currentUser != null) {
            switch (msg.what) {
                case 0:
                    // The batch lists are cleared after use in both branches, even when the batch
                    // is for another user.
                    MessageBatch batch = (MessageBatch) msg.obj;
                    if (this.fragment.adapter != null) {
                        int mode = batch.mode;
                        // A batch whose user id differs from the current user's is dropped, not
                        // shown.
                        if (this.fragment.currentUser.getId().equals(((MessageBatch) msg.obj).user.getId())) {
                            this.fragment.updateMessageList(batch.history, mode);
                            this.fragment.pullDownView.finishLoadMore();
                        }
                    }
                    batch.pending.clear();
                    batch.history.clear();
                    break;
                case 1:
                    this.fragment.handleConnectionEvent((ResultHolder) msg.obj);
                    break;
                case 2:
                    this.fragment.refreshUnreadState();
                    break;
                case 3:
                case 4:
                    message = (PushMessage) msg.obj;
                    if (this.fragment.currentUser.getId().equals(message.getUid())) {
                        // arg1 0 removes the message and reloads the list from its id in append
                        // mode.
                        if (msg.arg1 == 0) {
                            this.fragment.messageList.remove(message);
                            this.fragment.loadMessagesFrom(message.getId(), MessageBatch.MODE_APPEND);
                        } else if (msg.arg2 == 1) {
                            int index = this.fragment.messageList.indexOf(message);
                            if (index != -1) {
                                while (index < this.fragment.messageList.size()) {
                                    PushMessage temp = (PushMessage) this.fragment.messageList.get(index);
                                    if (temp.getIsPending() == -1 && temp.getQid().equals(message.getQid()) && temp.getType() == message.getType() && temp.getTime().equals(message.getTime()) && temp.getUid().equals(message.getUid()) && temp.getId() == message.getId()) {
                                        temp.setIsPending(-2);
                                        if (this.fragment.adapter != null) {
                                            this.fragment.adapter.setMessages(this.fragment.messageList);
                                        }
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                            }
                        } else if (this.fragment.adapter != null) {
                            this.fragment.notifyAdapterChanged();
                        }
                    }
                    // Any nonzero arg1 is shown as an error while the fragment has an activity,
                    // even for another user's message.
                    if (msg.arg1 != 0 && this.fragment.getActivity() != null) {
                        ErrorHelper.showError(this.fragment.getActivity(), msg.arg1);
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // With no current user, codes 3 and 4 are ignored.
            switch (msg.what) {
                case 0:
                    MessageBatch batch = (MessageBatch) msg.obj;
                    batch.pending.clear();
                    batch.history.clear();
                    break;
                case 1:
                    this.fragment.handleConnectionEvent((ResultHolder) msg.obj);
                    break;
                case 2:
                    this.fragment.refreshUnreadState();
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
