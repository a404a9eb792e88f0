/*
 * Shows an incoming recording message in the history list and keeps its icon and duration label in
 * step with the shared PlaybackManager. bindMessage sets the unread red point and an optional
 * caption from the cor_name extra. It then either replays the manager's current state onto the
 * row, if the manager is tracking this message, or resets the row to idle. A tap starts playback
 * and makes the row the manager's listener, after which onStateChanged drives the display. A
 * rotating view Animation runs while downloading and a frame AnimationDrawable while playing, and
 * each is stopped by its own method.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

public class IMRecordOtherItemView extends IMBasesOtherItemView implements StateListener {

    private ImageView iconView = null;

    private TextView timeView = null;

    private Animation playAnim;

    /**
     * Set only when a tap starts playback; any tap within 500 ms of it is ignored.
     */
    private long lastClickTime = 0;

    public IMRecordOtherItemView(Context context) {
        this(context, null);
    }

    public IMRecordOtherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private AnimationDrawable playDrawable;

    /**
     * Converts milliseconds to whole seconds, never below 1: 2500 gives 2, and 400 gives 0, which
     * is raised to 1. The pos argument is unused.
     */
    private void showPlayTime(int pos, int duration) {
        int length = duration / 1000;
        length = length <= 0 ? 1 : length;
        timeView.setText(String.format(getContext().getString(R.string.record_play), length, "\""));
    }

    /**
     * States 1 and 2 show the download spinner, 5 starts the play frames, and 6 also refreshes the
     * time label; any other state leaves the row unchanged.
     */
    private void handleVoiceEvent(PlaybackState voiceEvent) {
        switch (voiceEvent.state) {
            case 1:
            case 2:
                showDownloadAnimation();
                break;
            case 5:
                startPlayAnimation();
                break;
            case 6:
                startPlayAnimation();
                showPlayTime(voiceEvent.max, voiceEvent.current);
                break;
        }
    }

    private void startPlayAnimation() {
        playDrawable = (AnimationDrawable) getContext().getResources().getDrawable(
                R.drawable.anim_im_item_record_play);
        iconView.setImageDrawable(playDrawable);
        playDrawable.start();
    }

    /**
     * Stops the frame animation and restores the default icon and label, but leaves the rotating
     * download animation running, so callers pair it with stopAnimation.
     */
    private void resetView() {
        if (playDrawable != null) {
            playDrawable.stop();
        }
        iconView.setImageResource(R.drawable.im_item_recording);
        timeView.setText(String.format(getContext().getString(R.string.record_play), 10, "\""));
    }

    private void stopAnimation() {
        if (playAnim != null) {
            playAnim.cancel();
            iconView.clearAnimation();
        }
    }

    private void showDownloadAnimation() {
        iconView.setImageResource(R.drawable.toolsbar_player_download);
        playAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim_pos);
        iconView.startAnimation(playAnim);
    }

    @Override
    protected void initViews() {
        iconView = (ImageView) findViewById(R.id.item_record_icon);

        timeView = (TextView) findViewById(R.id.item_record_time_length);

    }

    @Override
    public void bindMessage(PushMessage msg, ExtraFields ef) {
        super.bindMessage(msg, ef);

        String corName = ef.getString("cor_name");

        // An isread value of 0 shows the red point; any other value hides it with INVISIBLE, which
        // keeps its space.
        if (msg.getIsread() == 0) {
            setRedPointVisibility(View.VISIBLE);
        } else {
            setRedPointVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(corName)) {
            launcherView.setVisibility(View.VISIBLE);
            launcherView.setText("(" + getContext().getString(R.string.message_lanuch_cor_name, corName) + ")");
        } else {
            launcherView.setVisibility(View.GONE);
        }

        // Rows are recycled, so a row either adopts this message's live state and listens for
        // changes, or it clears any animation left over from the message it showed before.
        PlaybackManager pm = PlaybackManager.getInstance(getContext());
        if (pm.isSameMessage(msg)) {
            PlaybackState voiceEvent = pm.getPlaybackState();
            handleVoiceEvent(voiceEvent);
            pm.setListener(this);
        } else {
            stopAnimation();
            resetView();
        }

    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_record;
    }

    /**
     * If the manager has moved on to another message, the row resets whatever the state. Otherwise
     * state 2 changes nothing, 3 stops only the spinner, 4 and unknown states reset the row, 5
     * swaps the spinner for the play frames, and 6 updates the label.
     */
    @Override
    public void onStateChanged(int state, int pos, int duration) {
        PlaybackManager pm = PlaybackManager.getInstance(getContext());
        PushMessage curPm = getAttachPushMessage();
        if (!pm.isSameMessage(curPm)) {
            stopAnimation();
            resetView();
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
                    resetView();
                    break;
                case 5:
                    stopAnimation();
                    startPlayAnimation();
                    break;
                case 6:
                    showPlayTime(pos, duration);
                    break;
                default:
                    stopAnimation();
                    resetView();
                    break;
            }
        }
    }

    /**
     * Tapping the message the manager already tracks, while canAcceptNew holds, only resets the
     * manager. Any other tap resets it, makes this row its listener and plays the message. For
     * example, a playing tap at 1000 ms ignores a tap at 1300 ms and accepts one at 1600 ms.
     */
    @Override
    public void onClick(View v) {
        try {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 500) {
                return;
            }
            setRedPointVisibility(View.INVISIBLE);
            PushMessage msg = getAttachPushMessage();
            if (msg != null) {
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
