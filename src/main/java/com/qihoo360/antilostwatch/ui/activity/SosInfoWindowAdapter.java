/*
 * Supplies the map info window for SOS markers. Both getInfoWindow and getInfoContents return the
 * view that the activity's createInfoView builds for the marker.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class SosInfoWindowAdapter implements AMap.InfoWindowAdapter {

		final SosDialogActivity activity;
		
		SosInfoWindowAdapter (SosDialogActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			return activity.createInfoView(marker);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return activity.createInfoView(marker);
		}
}
