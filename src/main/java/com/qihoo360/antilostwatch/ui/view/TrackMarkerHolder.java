/*
 * Mutable holder that groups marker options with their track and a visibility flag, which starts
 * as true.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.amap.api.maps.model.MarkerOptions;
import com.qihoo360.antilostwatch.dao.model.Track;

class TrackMarkerHolder
{

	final TrackView		trackView;
	MarkerOptions		markerOptions;
	Track					track;
	boolean				visible;

	TrackMarkerHolder(TrackView trackView)
	{
		this.trackView = trackView;
		visible = true;
	}
}
