/*
 * Receives the download start, success and coded-result events that VoiceLoader delivers on its
 * handler thread.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.ui.model.MediaUrl;

/**
 * 声音下载监听
 * 
 */
public interface VoiceLoadListener {

	void onDownloadResult(int retCode, MediaUrl voiceItem);

	void onDownloadStart(MediaUrl voiceItem);

	void onDownloadSuccess(MediaUrl voiceItem);

}
