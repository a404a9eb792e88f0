/*
 * Plain holder pairing a track query and an event with a left margin.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.qihoo360.antilostwatch.api.result.BaseEvent;

public class TrackInfo {

	public int leftMargin = 0;

	public TrackQuery track = null;

	public BaseEvent event = null;

	
}
