/*
 * Applies a corrected position from a broadcast to the matching track in the view's list. The
 * match is the track whose time equals the "time" extra in milliseconds; it receives the new
 * latitude, longitude, address and POI. If that track has a marker group, the group moves to the
 * new point and the tracks are redrawn.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.map.MarkerGroup;

class TrackLocationReceiver extends BroadcastReceiver
{

	final TrackView	trackView;

	TrackLocationReceiver(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (trackView.trackList != null)
		{
			// A missing time extra reads as 0 and so matches only a track stamped at the epoch.
			long timeMillis = intent.getLongExtra("time", 0L);
			for (int index = 0; index < trackView.trackList.size(); ++index)
			{
				Track track = (Track) trackView.trackList.get(index);
				if (track.getTime().getTime() == timeMillis)
				{
					// Missing coordinates default to 0.0.
					double lat = intent.getDoubleExtra("lat", 0.0D);
					double lng = intent.getDoubleExtra("lng", 0D);
					String address = intent.getStringExtra("address");
					String poi = intent.getStringExtra("poi");
					track.setLat(lat);
					track.setLng(lng);
					track.setAddress(address);
					track.setPoi(poi);
					MarkerGroup markerGroup = track.getMarker();
					if (markerGroup != null)
					{
						markerGroup.setPosition(new LatLng(lat, lng));
						trackView.refreshTracks();
					}
					// Stops at the first match, so when times are duplicated only the earliest
					// entry is updated.
					return;
				}
			}
		}
	}
}
