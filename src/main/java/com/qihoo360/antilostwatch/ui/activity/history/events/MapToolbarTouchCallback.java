/*
 * Routes drag gestures on a toolbar button to the IMFragment's recorder. At drag start it checks
 * whether the current user's device supports voice and shows a dialog if not. A drag that starts
 * during playback stops the playback instead of recording. The voiceEnabled and playing flags, set
 * on the fragment at drag start, decide what the move and end calls do for the rest of that
 * gesture.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.ui.view.map_toolbar.OnButtonDragListener;

class MapToolbarTouchCallback implements OnButtonDragListener
{
    final IMFragment fragment;

    MapToolbarTouchCallback(IMFragment iMFragment)
    {
        this.fragment = iMFragment;
    }

    @Override
    public void onDragMove(View view, float x, float y)
    {
        if (this.fragment.voiceEnabled)
        {
            if (this.fragment.playing)
            {
                return;
            }
            this.fragment.recorderFragment.onTouchMove(x, y);
        }
    }

    @Override
    public void onDragStart(View view, float x, float y)
    {
        this.fragment.voiceEnabled = DeviceTypeHelper.supportsVersionTableA(WatchApplication.getCurrentUser());
        if (this.fragment.voiceEnabled)
        {
            this.fragment.playing = this.fragment.toolsBar.isPlaying();
            if (this.fragment.playing)
            {
                this.fragment.toolsBar.stopPlaying();
                return;
            }
            view.setSelected(true);
            this.fragment.recorderFragment.onTouchDown(x, y);
            return;
        }
        this.fragment.showVoiceUnsupportedDialog();
    }

    @Override
    public void onDragEnd(View view, float x, float y)
    {
        if (this.fragment.voiceEnabled)
        {
            // A gesture that stopped playback only clears the flag on release, so the next drag
            // can record.
            if (this.fragment.playing)
            {
                this.fragment.playing = false;
                return;
            }
            view.setSelected(false);
            this.fragment.recorderFragment.onTouchUp(x, y);
        }
    }
}
