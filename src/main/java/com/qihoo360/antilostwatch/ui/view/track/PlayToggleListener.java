/*
 * Toggles record playback on a tap: a playing fragment is reset; otherwise the message is marked
 * read, and playback starts only while state is 0.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;

class PlayToggleListener implements View.OnClickListener {

	final RecordPlayFragment fragment; 
	
	PlayToggleListener(RecordPlayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		//停止播放
		if(fragment.playing.get()) {
			fragment.resetPlayback();
		} else { 
			fragment.markMessageRead();
			
			//状态不为0时只改为2，否则直接开始播放
			if(fragment.state != 0) {
				fragment.state = 2; 
			} else {
				fragment.startPlayback();
			}

		}
	}

}
