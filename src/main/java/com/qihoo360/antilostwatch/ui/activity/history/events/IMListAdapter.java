/*
 * List adapter for chat-style push messages. setMessages copies a list in, and getView binds each
 * message to a recycled item view, choosing the sender name and the head icon. A message starts a
 * new time group when it is first in the list or at least ten minutes after the one before it.
 * Every notifyDataSetChanged also reports the new count to the optional count listener, so
 * setMessages and removeItem both notify it.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.VoiceMessageUtil;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMItemGroupView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.LongClickListener;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.SendListener;

import java.util.ArrayList;
import java.util.List;

public class IMListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList messages = new ArrayList();
    private LayoutInflater inflater = null;
    private OnCountChangeListener countListener = null;
    /**
     * Qid read once at construction and passed to isSelfSender for each bound row.
     */
    private String currentUid = "";
    private SendListener itemClickListener = null;
    private LongClickListener itemLongClickListener = null;

    public IMListAdapter(Context context, ImageLoader imageLoad) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.currentUid = WatchApplication.getPreferences().getQid();
    }

    /**
     * Starts from the cor_name field. When shouldShowOwnName holds, it replaces that with the
     * current user's name memo, or with a default string if no user is loaded.
     */
    private String resolveCorName(PushMessage message, ExtraFields fields) {
        String corName = fields.getString("cor_name");
        User user = WatchApplication.getCurrentUser();
        if (shouldShowOwnName(message, fields)) {
            if (user == null) {
                corName = this.context.getString(R.string.addwatch_default_name);
            } else {
                corName = user.getNameMemo();
            }
        }
        return corName;
    }

    /**
     * Icon type -1 sets the current user's head icon through EnvUtil; any other type asks EnvUtil
     * for a bitmap of that type. A null view is skipped.
     */
    private void updateHeadIcon(int iconType, ImageView imageView) {
        if (imageView != null) {
            Context context = this.context;
            User user = WatchApplication.getCurrentUser();
            switch (iconType) {
                case -1:
                    EnvUtil.setHeadIcon(context, WatchApplication.getCurrentUser(), imageView);
                    break;
                default:
                    imageView.setImageBitmap(EnvUtil.getHeadBitmap(context, user, iconType));
                    break;
            }
        }
    }

    /**
     * 600000 ms is ten minutes: a 9-minute gap to the previous message clears the flag, while a
     * 10-minute gap sets it. Position 0 always sets it.
     */
    private void updateGroupFlag(int position) {
        PushMessage pushMessage = (PushMessage) this.messages.get(position);
        if (position <= 0) {
            pushMessage.setShowGroup(true);
        } else if (pushMessage.getTime().getTime() - ((PushMessage) this.messages.get(position - 1)).getTime().getTime() >= 600000) {
            pushMessage.setShowGroup(true);
        } else {
            pushMessage.setShowGroup(false);
        }
    }

    private boolean shouldShowOwnName(PushMessage message, ExtraFields fields) {
        return IMItemGroupView.isSelfMessageType(message, fields);
    }

    private boolean isOwnerRelation(PushMessage message, ExtraFields fields) {
        return IMItemGroupView.isSelfSender(this.currentUid, message, fields);
    }

    /**
     * An out-of-range position throws, as ArrayList.remove does; the count listener then receives
     * the new size.
     */
    public void removeItem(int position) {
        if (this.messages != null) {
            this.messages.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(SendListener sl) {
        this.itemClickListener = sl;
    }

    public void setItemLongClickListener(LongClickListener llc) {
        this.itemLongClickListener = llc;
    }

    public void setCountListener(OnCountChangeListener listener) {
        this.countListener = listener;
    }

    /**
     * The given list is copied in rather than kept, so later changes to it appear only after
     * another setMessages call. A null list leaves the adapter empty.
     */
    public void setMessages(List messages) {
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The group flag is set on the message before the item view is filled.
        updateGroupFlag(position);
        PushMessage message = (PushMessage) this.messages.get(position);
        ExtraFields fields = VoiceMessageUtil.parseVoiceMessage(message.getOther());
        ItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            // New rows inflate the group layout and keep the inner item view in a holder tag, so
            // recycled rows skip findViewById.
            convertView = this.inflater.inflate(R.layout.layout_im_item_group_view, null);
            viewHolder.itemView = (IMItemGroupView) convertView.findViewById(R.id.im_item_view_group_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind because a recycled view may come from any
        // position.
        viewHolder.itemView.setOnIMItemClickListener(this.itemClickListener);
        viewHolder.itemView.setOnItemLongClickListener(this.itemLongClickListener);
        viewHolder.itemView.showMessage(message, fields);
        String corName = fields.getString("cor_name");
        int icon = fields.optInt("icon", 0);
        User user = WatchApplication.getCurrentUser();
        // Own-name messages use icon -1, the user's head icon. Messages where isOwnerRelation
        // holds use the user's relationship icon when a user is loaded. Others keep the icon
        // field, which defaults to 0.
        if (shouldShowOwnName(message, fields)) {
            corName = resolveCorName(message, fields);
            icon = -1;
        } else if (isOwnerRelation(message, fields) && user != null) {
            icon = user.getRelationshipIcon();
        }
        viewHolder.itemView.setCorName(corName);
        updateHeadIcon(icon, viewHolder.itemView.getHeadIconView());
        viewHolder.itemView.refreshMessage(message, fields);
        viewHolder.itemView.setItemPostion(position);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.countListener != null) {
            this.countListener.onCountChanged(getCount());
        }
    }
}
