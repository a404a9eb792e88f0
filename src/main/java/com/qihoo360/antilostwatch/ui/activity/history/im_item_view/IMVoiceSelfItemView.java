/*
 * Shows a voice message sent by the user, with a bubble whose width tracks the recording length,
 * and mirrors the shared PlaybackManager through StateListener. bindMessage sizes the bubble,
 * refreshes the send status, and adopts the manager's state only when the manager can accept a
 * request and is tracking this message; otherwise the row shows the idle icon and the stored
 * length. Tapping the bubble starts or resets playback, and tapping the send-status view resends a
 * pending message through the send listener. Subclasses change layouts and icons through the
 * protected getters.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.VoiceMessageUtil;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

public class IMVoiceSelfItemView extends IMBasesSelfItemView implements StateListener {

    protected ImageView iconView = null;

    protected TextView timeView = null;

    protected int lastState = 0;

    protected View blankView = null;

    protected View contentView2 = null;

    public IMVoiceSelfItemView(Context context) {
        this(context, null);
    }

    public IMVoiceSelfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    @Override
    protected void initViews() {
        iconView = (ImageView) findViewById(R.id.item_record_icon);

        timeView = (TextView) findViewById(R.id.item_record_time_length);

        blankView = findViewById(R.id.blank_view);

        contentView2 = findViewById(R.id.msg_content_view);
        // The null check lets layouts without a send-status view skip the resend handler.
        if (sendStatusView != null) {
            sendStatusView.setOnClickListener(this);
        }
    }

    /**
     * States 1 and 2 show the spinner, 5 starts the play frames, and 6 also refreshes the label;
     * any other state leaves the row as it is.
     */
    protected void handleVoiceEvent(PlaybackState voiceEvent) {
        switch (voiceEvent.state) {
            case 1:
            case 2:
                showDownloadAnimation();
                break;
            case 5:
                startLoadingAnimation();
                break;
            case 6:
                startLoadingAnimation();
                showPlayTime(voiceEvent.max, voiceEvent.current);
                break;
        }
    }

    protected AnimationDrawable playDrawable;

    /**
     * Loads a fresh frame animation from getVoicePlayerAnimDrawable, so each subclass plays its
     * own frames, and keeps it so showSendFailed can stop it.
     */
    protected void startLoadingAnimation() {
        playDrawable = (AnimationDrawable) getContext().getResources().getDrawable(
                getVoicePlayerAnimDrawable());

        iconView.setImageDrawable(playDrawable);

        playDrawable.start();
    }

    /**
     * Milliseconds become whole seconds, never below 1: 2500 gives 2, and 400 gives 1. pos is
     * unused.
     */
    protected void showPlayTime(int pos, int duration) {
        int length = duration / 1000;
        length = length <= 0 ? 1 : length;
        timeView.setText(String.format(getContext().getString(R.string.record_play), length, "\""));
    }

    /**
     * If the manager now tracks another message, the row returns to idle. Otherwise state 2
     * changes nothing, 3 stops only the spinner, 4 and unknown states return to idle, 5 swaps the
     * spinner for the frames, and 6 updates the label.
     */
    @Override
    public void onStateChanged(int state, int pos, int duration) {
        PlaybackManager pm = PlaybackManager.getInstance(getContext());
        PushMessage curPm = getAttachPushMessage();
        if (!pm.isSameMessage(curPm)) {
            stopAnimation();
            showSendFailed();
        } else {

            switch (state) {
                case 1:
                    showDownloadAnimation();
                    break;
                case 2:
                    break;
                case 3:
                    stopAnimation();
                    break;
                case 4:
                    stopAnimation();
                    showSendFailed();
                    break;
                case 5:
                    stopAnimation();
                    startLoadingAnimation();
                    break;
                case 6:
                    showPlayTime(pos, duration);
                    break;
                default:
                    stopAnimation();
                    showSendFailed();
                    break;
            }
        }
    }

    /**
     * Reads voice_length from the message's JSON, using 0 for a null message. The blank view gets
     * 1 minus the content weight: a length of 8 gives the content 0.55 + 0.3/14 × 7 = 0.70 and the
     * blank 0.30. Both views are rewritten only when the blank weight changes at hundredth
     * precision, which keeps the two weights complementary and skips relayout on an identical
     * rebind.
     */
    protected void updateWeights(PushMessage pm) {
        int voiceTime = 0;
        if (pm != null) {
            voiceTime = pm.getOtherByJson().optInt("voice_length");
        }
        float weightA = voiceLengthToWeight(voiceTime);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) blankView
                .getLayoutParams();

        if (!weightsEqual(params1.weight, 1.0f - weightA)) {
            params1.weight = 1.0f - weightA;
            blankView.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) contentView2
                    .getLayoutParams();
            params2.weight = weightA;
            contentView2.setLayoutParams(params2);
        }
    }

    /**
     * Maps a voice length to the weight of the content view, growing
     * linearly and capped at 0.85 from a length of 14 on.
     */
    private float voiceLengthToWeight(int voiceLength) {
        if (voiceLength >= 14) {
            return 0.85f;
        }
        return 0.55f + (0.3f / 14) * (voiceLength - 1);
    }

    /**
     * Compares truncated hundredths, so 0.301 and 0.309 both become 30 and count as equal.
     */
    private boolean weightsEqual(float src, float dst) {
        return (int) (src * 100) == (int) (dst * 100);
    }

    @Override
    public void bindMessage(PushMessage msg, ExtraFields ef) {
        super.bindMessage(msg, ef);

        updateWeights(msg);

        updateSendStatus(msg);

        PlaybackManager pm = PlaybackManager.getInstance(getContext());
        // Any other case, including a tracked message while the manager cannot accept a request,
        // shows the idle icon and the stored length.
        if (pm.canAcceptNew() && pm.isSameMessage(msg)) {
            PlaybackState voiceEvent = pm.getPlaybackState();
            handleVoiceEvent(voiceEvent);
            pm.setListener(this);
        } else {
            stopAnimation();
            showSendFailed();
        }
    }

    protected void showSendFailed() {
        if (playDrawable != null) {
            playDrawable.stop();
        }
        updateVoiceInfo(getAttachPushMessage(), null);
    }

    /**
     * When ef is null, the length comes from parsing the message's other field with
     * VoiceMessageUtil. A null message shows a length of 0 with the default icon.
     */
    private void updateVoiceInfo(PushMessage msg, ExtraFields ef) {
        ExtraFields fields = null;
        int length = 0;
        if (msg != null) {
            fields = ef != null ? ef : VoiceMessageUtil.parseVoiceMessage(msg.getOther());
            length = fields.optInt("voice_length", 0);
        }
        iconView.setImageResource(getVoiceDefaultIcon());
        timeView.setText(String.format(getContext().getString(R.string.record_play), length, "\""));
    }

    /**
     * Cancels only the rotating download animation; the frame animation is stopped in
     * showSendFailed.
     */
    protected void stopAnimation() {
        if (playAnim != null) {
            playAnim.cancel();
            iconView.clearAnimation();
        }
    }

    protected Animation playAnim;

    protected void showDownloadAnimation() {
        iconView.setImageResource(R.drawable.toolsbar_player_download);
        playAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim_pos);
        iconView.startAnimation(playAnim);
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_self_voice;
    }

    @Override
    protected int getLayouResid() {
        return R.layout.layout_im_item_voice_self;
    }

    protected int getVoicePlayerAnimDrawable() {
        return R.drawable.im_voice_self_anim_play;
    }

    protected int getVoiceDefaultIcon() {
        return R.drawable.im_voice_self_anim3;
    }

    /**
     * A bubble tap on the message the manager already tracks resets it and returns without
     * updating lastClickTime; any other bubble tap plays the message. A send-status tap acts only
     * when the message is pending and a listener is set: it marks the message -1, refreshes the
     * status and hands the message to the listener.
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
                switch (v.getId()) {
                    case R.id.content_click_view:
                        PlaybackManager pm = PlaybackManager.getInstance(getContext());
                        if (pm.canAcceptNew() && pm.isSameMessage(msg)) {
                            pm.resetState();
                            return;
                        } else {

                            pm.resetState();
                            pm.setListener(this);
                            pm.play(msg);
                            break;
                        }
                    case R.id.send_status:
                        // only a message that is still pending can be sent again
                        if (msg == null || msg.getIsPending() == 0 || onClickSendListener == null) {
                            return;
                        }
                        msg.setIsPending(-1);
                        updateSendStatus(msg);
                        onClickSendListener.onSend(IMVoiceSelfItemView.this, msg);
                        break;
                    default:
                        break;
                }
                lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
