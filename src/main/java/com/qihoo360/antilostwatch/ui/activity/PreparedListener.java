/*
 * Starts playback as soon as the MediaPlayer reports that it is prepared, so no separate start
 * call is needed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final CustomDialogActivity activity;

    PreparedListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
