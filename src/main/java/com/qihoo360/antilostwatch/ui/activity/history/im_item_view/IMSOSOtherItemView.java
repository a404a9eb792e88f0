/*
 * Shows an incoming SOS message with its address. A tap opens MessageDetailActivity for that
 * message, and taps within 500 ms of the last launch are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.ui.activity.MessageDetailActivity;

public class IMSOSOtherItemView extends IMBasesOtherItemView {

    private TextView addressView = null;

    private long lastClickTime = 0;

    public IMSOSOtherItemView(Context context) {
        this(context, null);
    }

    public IMSOSOtherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void initViews() { 
        addressView = (TextView) findViewById(R.id.sos_address);
        // Long presses on the message body go to this row's own long-click handling.
        contentClickView.setOnLongClickListener(this);
    }

    @Override
    public void bindMessage(PushMessage msg, ExtraFields ef) {
        super.bindMessage(msg, ef);
        addressView.setText(msg.getAddress());
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_sos;
    }

    /**
     * The detail screen receives the message's id, type and uid as the msg_id, type and uid
     * extras. lastClickTime changes only after a launch, so a quick double tap opens a single
     * screen. Any exception thrown while launching is caught and dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 500) {
                return;
            }
            PushMessage pm = getAttachPushMessage();
            if (pm != null) {
                Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                intent.putExtra("msg_id", pm.getId());
                intent.putExtra("type", pm.getType());
                intent.putExtra("uid", pm.getUid());

                getContext().startActivity(intent);
                ActivityTransitionUtil.overrideTransition(getContext(), R.anim.push_left_acc, 0);
                lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the tag on contentRootView when the row leaves the window, so the detached view no
     * longer refers to that object.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        contentRootView.setTag(null);
    }
}
