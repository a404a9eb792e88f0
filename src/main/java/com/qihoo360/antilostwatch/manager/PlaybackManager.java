package com.qihoo360.antilostwatch.manager;

import android.content.Context;

/**
 * The application's shared voice player (WatchApplication.getAppSession()); one instance lives as
 * long as the application and is released in onTerminate.
 */
public class PlaybackManager extends VoicePlayer {

    /**
     * Meant for the single instance the application holds. Another instance would be a separate
     * player.
     */
    public PlaybackManager(Context context) {
        super(context);
    }
}
