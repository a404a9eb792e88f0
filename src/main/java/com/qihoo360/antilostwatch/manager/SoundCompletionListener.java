/*
 * On each playback end it releases the player. While more than one loop remains, it decrements the
 * count and plays again. Either way it then reports the remaining count to the listener.
 */
package com.qihoo360.antilostwatch.manager;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundPlayer player;

    SoundCompletionListener(SoundPlayer player) {
        this.player = player;
    }

    public void onCompletion(MediaPlayer mp) {
        player.release();
        // Example: with loopCount 3 the sound plays three times, and the listener receives 2, then
        // 1, then 1 again when the last play ends.
        if (player.loopCount > 1) {
            player.loopCount--;
            player.play();
        }

        if (player.listener != null) {
            player.listener.onLoopRemainingChanged(player.loopCount);
        }
    }

}
