package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.PlaybackListener;
import com.qihoo360.antilostwatch.manager.VoicePlayer;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Play bubble over a map marker for a recording the watch made there (a record message, type
 * 16). For a track point the recording made during the point's stay is looked up; a detail page
 * hands the message over directly. A tap plays it through the application's voice player, a
 * second tap stops it.
 */
public class RecordPlayFragment extends Fragment implements PlaybackListener {

    /**
     * A recording belongs to a point when it was made within this many ms of the point's stay.
     */
    private static final long MATCH_WINDOW = 60 * 1000;

    Context context = null;
    TextView playTimeText = null;
    /**
     * True from the start of a play until it stops, ends or fails.
     */
    AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * 0 ready, 1 the recording of a point is being looked up, 2 looking up and a tap asked to play
     * it once found.
     */
    int state = 0;

    private View recordView = null;
    private ImageView playIcon = null;
    private Animation loadingAnim = null;
    private AnimationDrawable playDrawable = null;
    private Handler handler = new Handler();
    private MyDBHelper dbHelper = null;
    private PushMessage message = null;
    private Track track = null;
    private Point lastPoint = null;
    /**
     * Counts lookups, so the result of an older one is dropped.
     */
    private int lookupSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later; the database helper and the voice player are reached through its
        // application context.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_record_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordView = view.findViewById(R.id.record);
        playIcon = (ImageView) view.findViewById(R.id.record_img);
        playTimeText = (TextView) view.findViewById(R.id.text_time);
        recordView.setOnClickListener(new PlayToggleListener(this));
        // Hidden until a recording is found or handed over.
        recordView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this fragment's play, so the shared player no longer calls back into a destroyed
        // fragment.
        resetPlayback();
        // Drops pending lookup results and duration updates.
        handler.removeCallbacksAndMessages(null);
        if (dbHelper != null) {
            // Each getHelper is paired with one releaseHelper; a null dbHelper means none is held.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    private MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    private VoicePlayer getPlayer() {
        // The voice player is application-wide and shared with other screens.
        return ((WatchApplication) context.getApplicationContext()).getAppSession();
    }

    /**
     * Newest record message of the point's watch made during its stay, widened by MATCH_WINDOW on
     * both sides; null when there is none.
     */
    private PushMessage queryRecord(Track t) {
        PushMessage found = null;
        try {
            String uid = t.getUid();
            // A point without a uid is taken as the current user's.
            if (uid == null || uid.length() == 0) {
                User user = WatchApplication.getCurrentUser();
                uid = user == null ? null : user.getId();
            }
            if (uid != null) {
                // E.g. a stay from 10:00 to 10:20 searches 09:59 to 10:21; a point without etime
                // uses its time at both ends, which gives a two-minute window.
                long start = t.getTime().getTime() - MATCH_WINDOW;
                long end = (t.etime == null ? t.getTime() : t.etime).getTime() + MATCH_WINDOW;
                // Newest first, so queryForFirst gives the latest match.
                found = getDbHelper().getPushMessageDao().queryBuilder().orderBy("time", false).where()
                        .eq("uid", uid).and().eq("type", 16).and().between("time", new Date(start), new Date(end))
                        .queryForFirst();
            }
        } catch (Exception e) {
            // Any failure counts as no recording.
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Shows the bubble for the point's recording, or hides it when the point has none. While the
     * lookup runs a tap only asks for playing (state 2).
     */
    public void showTrack(Track t) {
        if (getView() == null) {
            return;
        }
        // The fragment is shown even when the point turns out to have no recording; only the
        // bubble is hidden then.
        getView().setVisibility(View.VISIBLE);
        if (t == null) {
            hideRecord();
            return;
        }
        // A new point stops the old point's play; the same point keeps playing.
        if (track != t) {
            resetPlayback();
        }
        track = t;
        state = 1;
        // An older query can finish after a newer one, so each lookup gets a number and only the
        // latest result is used.
        final int seq = ++lookupSeq;
        final Track query = t;
        // The database query runs off the UI thread; the result is handled back on it through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PushMessage record = queryRecord(query);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == lookupSeq) {
                            onRecordFound(record);
                        }
                    }
                });
            }
        }).start();
    }

    private void onRecordFound(PushMessage record) {
        // A tap made during the lookup (state 2) is honoured here, after state is back to 0.
        boolean wantPlay = state == 2;
        state = 0;
        if (record == null) {
            message = null;
            recordView.setVisibility(View.GONE);
            return;
        }
        boolean same = message != null && message.getIndex() == record.getIndex();
        message = record;
        // The same message still playing keeps its animation; otherwise the bubble shows idle.
        if (!same || !playing.get()) {
            showIdle();
        }
        recordView.setVisibility(View.VISIBLE);
        if (lastPoint != null) {
            // Placed at the last known marker position now that the bubble is shown.
            positionButton(lastPoint);
        }
        if (wantPlay && !playing.get()) {
            startPlayback();
        }
    }

    /**
     * Only a different point than the one shown is looked up again.
     */
    public void showTrackIfChanged(Track t) {
        if (t != track) {
            showTrack(t);
        }
    }

    /**
     * Shows the bubble for a record message; a message without a voice url hides it.
     */
    public void showMessage(PushMessage msg) {
        if (getView() == null) {
            return;
        }
        resetPlayback();
        // Raised so a lookup still running cannot replace the handed-over message.
        lookupSeq++;
        state = 0;
        track = null;
        message = msg;
        getView().setVisibility(View.VISIBLE);
        // Without a url there is nothing to play.
        if (msg == null || msg.getUrl() == null || msg.getUrl().length() == 0) {
            recordView.setVisibility(View.GONE);
            return;
        }
        showIdle();
        recordView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the bubble's bottom centre just above the marker at point (screen pixels).
     */
    public void positionButton(Point point) {
        if (recordView == null || point == null) {
            return;
        }
        // Kept so the bubble can be placed again when a lookup finishes.
        lastPoint = new Point(point);
        if (recordView.getMeasuredWidth() == 0) {
            // Not laid out yet: measured at its natural size so the centring below has a width.
            recordView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        int headSize = context.getResources().getDimensionPixelSize(R.dimen.map_head_icon_size);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recordView.getLayoutParams();
        // E.g. marker at (300, 500), bubble 120x60, head 80: margins 240 and 400, so the bubble
        // ends 40 px above the marker's centre.
        lp.leftMargin = point.x - recordView.getMeasuredWidth() / 2;
        lp.topMargin = point.y - headSize / 2 - recordView.getMeasuredHeight();
        recordView.setLayoutParams(lp);
    }

    public void updatePosition(Point point) {
        positionButton(point);
    }

    /**
     * Stops any playing and hides the bubble; the fragment stays ready for the next point.
     */
    public void hideRecord() {
        resetPlayback();
        lookupSeq++;
        state = 0;
        track = null;
        message = null;
        if (recordView != null) {
            recordView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole fragment, used where recordings are not offered.
     */
    public void hideView() {
        hideRecord();
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public void reset() {
        hideRecord();
        // Unlike hideRecord, this also forgets the marker position.
        lastPoint = null;
    }

    final void markMessageRead() {
        // Already read: no database write.
        if (message == null || message.getIsread() == 1) {
            return;
        }
        try {
            message.setIsread(1);
            UpdateBuilder updateBuilder = getDbHelper().getPushMessageDao().updateBuilder();
            updateBuilder.updateColumnValue("isread", 1);
            // Matched by id and type, so rows of another type with the same id are left alone.
            updateBuilder.where().eq("id", message.getId()).and().eq("type", message.getType());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startPlayback() {
        if (message == null) {
            return;
        }
        VoicePlayer player = getPlayer();
        // Whatever plays now is stopped before listening, so its stop is not taken for this one.
        player.removeListener(this);
        player.stop();
        // Set before the listener is added, so the first callback of this play already counts as
        // this fragment's.
        playing.set(true);
        player.addListener(this);
        player.play(message.getUid(), message.getUrl(), message.getSeq());
    }

    final void resetPlayback() {
        // getAndSet stops the player at most once; when this fragment is not playing, another
        // screen's play is left running.
        if (playing.getAndSet(false)) {
            VoicePlayer player = getPlayer();
            player.removeListener(this);
            player.stop();
        }
        // Before onViewCreated there is no bubble to reset.
        if (recordView != null) {
            showIdle();
        }
    }

    private void stopAnimations() {
        if (loadingAnim != null) {
            loadingAnim.cancel();
            // Detaches the rotation from the icon as well as cancelling it.
            playIcon.clearAnimation();
            loadingAnim = null;
        }
        if (playDrawable != null) {
            playDrawable.stop();
            playDrawable = null;
        }
    }

    private void showIdle() {
        stopAnimations();
        playIcon.setImageResource(R.drawable.pop_play_0);
        // A recording lasts 10 seconds unless the player reports its length.
        handler.post(new DurationTextUpdater(this, 10));
    }

    private boolean isMine(String identify) {
        // A callback counts for this fragment only while it plays its message; a null identify is
        // taken as its own.
        return message != null && playing.get() && (identify == null || identify.equals(message.getUid()));
    }

    @Override
    public void onResume(String identify, int what) {
        if (isMine(identify)) {
            stopAnimations();
            // A rotating download icon until onFinish switches to the play animation.
            playIcon.setImageResource(R.drawable.pop_player_download);
            loadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim_pos);
            playIcon.startAnimation(loadingAnim);
        }
    }

    @Override
    public void onFinish(String identify, int what) {
        if (isMine(identify)) {
            stopAnimations();
            playDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_pop_play);
            playIcon.setImageDrawable(playDrawable);
            playDrawable.start();
        }
    }

    @Override
    public void onProgress(int max, int progress) {
        // max is turned into seconds by dividing by 1000, rounding down: 7800 gives 7.
        if (playing.get() && max > 0) {
            handler.post(new DurationTextUpdater(this, max / 1000));
        }
    }

    @Override
    public void onPause(String identify, int what) {
        if (isMine(identify)) {
            // Stopped or finished: the listener is removed and the bubble reset, so the next tap
            // starts a new play.
            getPlayer().removeListener(this);
            playing.set(false);
            showIdle();
        }
    }

    @Override
    public void onError(String identify, int what, int extra) {
        if (isMine(identify)) {
            getPlayer().removeListener(this);
            playing.set(false);
            showIdle();
            // The error is shown only for this fragment's own play.
            VoicePlayer.showError(context, extra);
        }
    }
}
