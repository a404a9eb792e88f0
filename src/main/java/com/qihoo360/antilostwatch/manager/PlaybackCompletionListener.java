/*
 * Frees the MediaPlayer as soon as playback completes, so that player cannot be started again.
 */
package com.qihoo360.antilostwatch.manager;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements android.media.MediaPlayer.OnCompletionListener {

	PlaybackCompletionListener() {
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		mediaplayer.release();
	}
}
