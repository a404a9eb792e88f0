/*
 * Callbacks from SoundPlayer: the remaining loop count after each completed play, and a failure to
 * start playback.
 */
package com.qihoo360.antilostwatch.manager;

public interface SoundPlayerListener {

    void onLoopRemainingChanged(int remaining);

    void onPlayError();
}
