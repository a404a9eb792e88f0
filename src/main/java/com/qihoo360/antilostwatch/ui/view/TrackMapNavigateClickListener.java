/*
 * Opens an external map app for a route from the last known phone location to the selected track.
 * The track's coordinates, POI, address and city go into an AMapLocation. With no selection the
 * click does nothing, and a toast appears if no app could be started.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class TrackMapNavigateClickListener implements View.OnClickListener
{

	final TrackView	trackView;

	TrackMapNavigateClickListener(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onClick(View v)
	{
		if (trackView.selectedTrack != null)
		{
			AMapLocation location = new AMapLocation("lbs");
			location.setLatitude(trackView.selectedTrack.getLat());
			location.setLongitude(trackView.selectedTrack.getLng());
			location.setPoiName(trackView.selectedTrack.getPoi());
			location.setRoad(trackView.selectedTrack.getAddress());
			location.setCity(trackView.selectedTrack.getCity());
			if (!CommonUtils.openMapApp(trackView.context, trackView.lastPhoneLocation, location))
				ToastUtil.showToastById(trackView.context, R.string.start_map_app_failed);
		}
	}
}
