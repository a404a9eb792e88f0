package com.qihoo360.antilostwatch.manager;

/**
 * Events of the app-wide voice player (VoicePlayer / PlaybackManager) for one voice, identified by
 * the watch id and the message sequence number. Its users name the events in two ways, so each
 * event has two methods and the player calls both; every method does nothing by default, and a
 * listener overrides the family it uses.
 * <ul>
 * <li>loading (the file is being downloaded): onResume, onTrackLoading</li>
 * <li>playing started: onFinish, onTrackStarted</li>
 * <li>position while playing, in ms: onProgress</li>
 * <li>stopped or played to the end: onPause, onTrackCleared</li>
 * <li>failed, with a code for VoicePlayer.showError: onError, onTrackStopped</li>
 * </ul>
 */
public interface PlaybackListener {

    default void onResume(String identify, int what) {
    }

    default void onFinish(String identify, int what) {
    }

    /**
     * Carries no watch id or sequence, unlike the other events.
     */
    default void onProgress(int max, int progress) {
    }

    default void onPause(String identify, int what) {
    }

    /**
     * extra is the failure code for VoicePlayer.showError, the same value onTrackStopped gets as
     * error.
     */
    default void onError(String identify, int what, int extra) {
    }

    /**
     * deviceId and position are the same watch id and sequence number that identify and what
     * carry.
     */
    default void onTrackLoading(String deviceId, int position) {
    }

    default void onTrackStarted(String deviceId, int position) {
    }

    default void onTrackCleared(String deviceId, int position) {
    }

    default void onTrackStopped(String deviceId, int position, int error) {
    }
}
