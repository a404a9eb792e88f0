/*
 * Starts playback as soon as the MediaPlayer reports that it is prepared.
 */
package com.qihoo360.antilostwatch.manager;

import android.media.MediaPlayer;

final class PlaybackPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

	PlaybackPreparedListener() {
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mediaplayer.start();
	}
}
