/*
 * Contract for a chat-history row: callers bind a message with its extra fields, attach send and
 * long-click listeners, and set the time label, its visibility, the row's visibility and its list
 * position.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

public interface IMItemView {

    /**
     * Binds the message and its extra fields to this item.
     */
    public void bindMessage(PushMessage msg, ExtraFields extraFields);

    public void setOnClickSendListener(SendListener listener);
    
    public void setOnItemLongClickListener(LongClickListener listener);

    public void setItemTime(String time);

    public void setItemTimeViewVisiablity(int visiaility);

    public void setVisibility(int visiaility);

    public void setItemPostion(int position);
}
