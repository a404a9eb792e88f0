/*
 * Releases the MediaPlayer once playback ends, so each player instance serves a single playback.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final CustomDialogActivity activity;

    CompletionListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
