package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays one voice message at a time. play() takes the watch id, the voice url and the message
 * sequence number; a voice not yet in the voice folder is first downloaded through a VoiceLoader.
 * Listeners hear the events described in PlaybackListener on the main thread. Codes given with a
 * failure are VoiceLoader result codes (-10 no network, -11/-12 failed download, 1 refused by the
 * server) or -2 when the file cannot be played.
 */
public class VoicePlayer implements VoiceLoadListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final long PROGRESS_INTERVAL = 500;

    protected final Context context;
    /**
     * Loader callbacks are posted through this handler. That makes them run on the main thread,
     * alongside the MediaPlayer callbacks and the progress task, so they all touch state and
     * currentMedia from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    private VoiceLoader loader = null;
    private MediaPlayer player = null;

    private String currentId = null;
    private int currentSeq = 0;
    private MediaUrl currentMedia = null;
    /** 0 idle, 1 downloading, 2 preparing or playing. */
    private int state = 0;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reads the field once so the null check and the calls below use the same instance.
            MediaPlayer mp = player;
            if (mp != null && state == 2) {
                try {
                    if (mp.isPlaying()) {
                        int duration = mp.getDuration();
                        int position = mp.getCurrentPosition();
                        for (PlaybackListener l : snapshot()) {
                            l.onProgress(duration, position);
                        }
                    }
                } catch (IllegalStateException e) {
                    // released meanwhile
                }
                // Reschedules only while state stays 2. stop and notifyError also remove any
                // pending run, so the loop ends with the playback.
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the message for a code passed with a failure. 0 (nothing failed) and -13 (download
     * given up) show nothing; 1, a voice the server refused, is shown as a failed download.
     */
    public static void showError(Context context, int code) {
        if (context == null || code == 0 || code == -13) {
            return;
        }
        ErrorHelper.showError(context, code == 1 ? -12 : code);
    }

    public void setListener(PlaybackListener listener) {
        synchronized (listeners) {
            listeners.clear();
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public void addListener(PlaybackListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(PlaybackListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private ArrayList<PlaybackListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<PlaybackListener>(listeners);
        }
    }

    public boolean isPlaying() {
        return state != 0;
    }

    /**
     * Stops whatever plays now, then plays the voice at url for watch id and message seq.
     */
    public void play(String id, String url, int seq) {
        // The previous voice is released and its listeners hear it cleared before any event of the
        // new one.
        stop();
        currentId = id;
        currentSeq = seq;
        // An empty url fails with -2 and never starts the loader thread. currentMedia stays null,
        // so no download callback can act on it.
        if (TextUtils.isEmpty(url)) {
            notifyError(-2);
            return;
        }
        currentMedia = new MediaUrl(url);
        VoiceLoader voiceLoader = getLoader();
        if (voiceLoader.checkDownloaded(currentMedia)) {
            startPlayer(currentMedia);
        } else {
            // The download callbacks only act while state is 1 and their item equals currentMedia.
            // A download that finishes after stop or after another play is therefore dropped.
            state = 1;
            for (PlaybackListener l : snapshot()) {
                l.onResume(currentId, currentSeq);
                l.onTrackLoading(currentId, currentSeq);
            }
            voiceLoader.enqueue(currentMedia);
        }
    }

    /**
     * Ends loading or playing; listeners hear the stop only when something was active.
     */
    public void stop() {
        // Read before the reset, so a stop with nothing active stays silent.
        boolean wasActive = state != 0;
        state = 0;
        currentMedia = null;
        handler.removeCallbacks(progressTask);
        releasePlayer();
        if (wasActive) {
            for (PlaybackListener l : snapshot()) {
                // currentId and currentSeq are not cleared, so listeners get the ids of the voice
                // that just ended.
                l.onPause(currentId, currentSeq);
                l.onTrackCleared(currentId, currentSeq);
            }
        }
    }

    /**
     * Stops playing, ends the download thread and drops all listeners.
     */
    public void release() {
        stop();
        synchronized (listeners) {
            listeners.clear();
        }
        if (loader != null) {
            loader.quit();
            loader = null;
        }
    }

    /**
     * Synchronized so that only one loader thread is started and given this listener.
     */
    private synchronized VoiceLoader getLoader() {
        if (loader == null) {
            loader = new VoiceLoader(context);
            loader.setListener(this);
            loader.start();
        }
        return loader;
    }

    private void startPlayer(MediaUrl media) {
        String path = VoiceLoader.getVoicePath(context, media.getFileName());
        // A missing file fails with -2 before any MediaPlayer is created.
        if (path == null || !new File(path).exists()) {
            notifyError(-2);
            return;
        }
        // Set before prepareAsync so onPrepared passes its check; a failure below resets it
        // through notifyError.
        state = 2;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(-2);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player not yet prepared; release must
                // still run.
                player.stop();
            } catch (Exception e) {
                // not started yet
            }
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    /**
     * Unlike stop, this always notifies, even when nothing was active, as with an empty url in
     * play.
     */
    private void notifyError(int code) {
        state = 0;
        currentMedia = null;
        handler.removeCallbacks(progressTask);
        releasePlayer();
        for (PlaybackListener l : snapshot()) {
            l.onError(currentId, currentSeq, code);
            l.onTrackStopped(currentId, currentSeq, code);
        }
    }

    // MediaPlayer callbacks, on the main thread

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepare from a player already replaced or released by stop.
        if (mp != player || state != 2) {
            return;
        }
        mp.start();
        for (PlaybackListener l : snapshot()) {
            l.onFinish(currentId, currentSeq);
            l.onTrackStarted(currentId, currentSeq);
        }
        // The first progress update comes 500 ms after the start.
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            notifyError(-2);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    // VoiceLoadListener callbacks, on the loader thread

    @Override
    public void onDownloadStart(MediaUrl voiceItem) {
    }

    @Override
    public void onDownloadSuccess(final MediaUrl voiceItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1 && voiceItem.equals(currentMedia)) {
                    startPlayer(voiceItem);
                }
            }
        });
    }

    @Override
    public void onDownloadResult(final int retCode, final MediaUrl voiceItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1 && voiceItem.equals(currentMedia)) {
                    // -1 means the file was already there.
                    if (retCode == -1) {
                        startPlayer(voiceItem);
                    } else {
                        // retCode is passed on unchanged; showError maps 1 and hides -13.
                        notifyError(retCode);
                    }
                }
            }
        });
    }
}
