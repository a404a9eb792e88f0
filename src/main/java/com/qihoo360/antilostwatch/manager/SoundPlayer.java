/*
 * Plays a sound through a fresh MediaPlayer on each play call, optionally on a given audio stream.
 * The source is the raw resource id, or sourcePath when that is set. play releases any previous
 * player, prepares the new one synchronously and starts it. SoundCompletionListener then replays
 * it while loopCount is above 1 and reports progress to the SoundPlayerListener.
 */
package com.qihoo360.antilostwatch.manager;

import android.media.MediaPlayer;
import android.net.Uri;

import com.qihoo360.antilostwatch.WatchApplication;

public class SoundPlayer {

    /**
     * -1 means no stream type is set, so MediaPlayer keeps its default stream.
     */
    private int streamType = -1;
    private int resourceId = 0;
    private String sourcePath;
    SoundPlayerListener listener;
    /**
     * Total plays requested; 0 or 1 plays once. SoundCompletionListener reads and decrements it,
     * which is why it is package-private.
     */
    int loopCount = 0;

    private MediaPlayer.OnCompletionListener completionListener = new SoundCompletionListener(this);

    private MediaPlayer player;


    public SoundPlayer(int type) {
        streamType = type;
    }

    /**
     * Also called by SoundCompletionListener for each repeat, so every loop builds and prepares a
     * new player.
     */
    public void play() {
        if (player != null) {
            release();
        }
        if (sourcePath == null) {
            // The stream type is set before prepare so that it takes effect.
            player = new MediaPlayer();
            if (streamType != -1)
                player.setAudioStreamType(streamType);
            try {
                // The URI is built from the package name and the numeric resource id. With
                // resourceId still 0, setDataSource or prepare fails and the exception is caught
                // here.
                player.setDataSource(WatchApplication.appContext, Uri.parse("android.resource://"
                        + WatchApplication.appContext.getPackageName() + "/" + resourceId));
                // If this fails, start below throws and onPlayError is reported.
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            player = new MediaPlayer();
            if (streamType != -1)
                player.setAudioStreamType(streamType);
            try {
                player.setDataSource(sourcePath);
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is attached before start so the completion of this play is observed and any
        // remaining loops continue.
        player.setOnCompletionListener(completionListener);
        try {
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onPlayError();
        }
    }


    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setListener(SoundPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Stop on a player in an error state can throw; the exception is caught, and player is set to
     * null anyway, so play never reuses an old instance.
     */
    public void release() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            player = null;
        }
    }

    /**
     * Read when the current play completes, so a change made during playback affects the remaining
     * loops.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
