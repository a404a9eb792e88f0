/*
 * Voice row for messages from others. It reuses the parent's playback display and bubble sizing
 * but has its own layouts and icons, adds a sender name and an unread red point, and drops
 * send-status handling. Unlike the parent, bindMessage adopts the manager's state without checking
 * canAcceptNew. Every tap is treated as a playback tap.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

public class IMVoiceOtherItemView extends IMVoiceSelfItemView {

    protected TextView corNameView = null;
    protected ImageView redPointView = null;

    public IMVoiceOtherItemView(Context context) {
        this(context, null);
    }

    public IMVoiceOtherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The null field initializers above run after the superclass constructor, and they wipe
        // the views that its initViews() call found through this override. This second call looks
        // those views up again.
        initViews();
    }

    @Override
    protected void initViews() {
        corNameView = (TextView) findViewById(R.id.cor_name);
        redPointView = (ImageView) findViewById(R.id.red_piont);
        super.initViews(); 
    }

    @Override
    public void setCorName(String corName) {
        corNameView.setText(corName);
    }

    public void setRedPointVisibility(int visibility) {
        redPointView.setVisibility(visibility);
    }

    @Override
    public void bindMessage(PushMessage msg, ExtraFields ef) {
        super.bindMessage(msg, ef);
        if (msg.getIsread() == 0) {
            setRedPointVisibility(View.VISIBLE);
        } else {
            setRedPointVisibility(View.INVISIBLE);
        }
        PlaybackManager pm = PlaybackManager.getInstance(getContext());
        if (pm.isSameMessage(msg)) {
            PlaybackState voiceEvent = pm.getPlaybackState();
            handleVoiceEvent(voiceEvent);
            pm.setListener(this);
        } else {
            stopAnimation();
            showSendFailed();
        }
    }

    /**
     * Left empty, so bindMessage shows no send status for incoming messages.
     */
    @Override
    protected void updateSendStatus(PushMessage msg) {
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_other_voice;
    }

    @Override
    protected int getVoiceDefaultIcon() {
        return R.drawable.im_voice_other_anim3;
    }

    @Override
    protected int getVoicePlayerAnimDrawable() {
        return R.drawable.im_voice_other_anim_play;
    }

    @Override
    protected int getLayouResid() {
        return R.layout.layout_im_item_voice_other;
    }

    /**
     * Ignores which view was clicked, so every accepted tap toggles or starts playback. The red
     * point is hidden only when a message is attached.
     */
    @Override
    public void onClick(View v) {
        try {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 500) {
                return;
            }
            PushMessage msg = getAttachPushMessage();
            if (msg != null) {
                setRedPointVisibility(View.INVISIBLE);
                PlaybackManager pm = PlaybackManager.getInstance(getContext());
                if (pm.canAcceptNew() && pm.isSameMessage(msg)) {
                    pm.resetState();
                } else {
                    pm.resetState();
                    pm.setListener(this);
                    pm.play(msg);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {

        }
    }
}
