/*
 * When a search result is tapped, moves the hosting address activity's map to that entry's
 * coordinates and hides the search fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

class SearchAddrItemClickListener implements AdapterView.OnItemClickListener {
	final SearchAddrFragement fragment;

	SearchAddrItemClickListener(final SearchAddrFragement fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final PoiEntry tipItem = (PoiEntry) parent
				.getItemAtPosition(position);
		// The cast requires the fragment to be hosted by KidMissAddrActivity.
		final KidMissAddrActivity aActivity = (KidMissAddrActivity) this.fragment
				.getActivity();
		// Rows without a location are ignored and leave the search open.
		if ((tipItem != null) && (tipItem.getLocation() != null)) {
			final LatLonPoint tipLatLon = tipItem.getLocation();
			aActivity.moveToLatLng(new LatLng(tipLatLon.getLatitude(), tipLatLon
					.getLongitude()));
			this.fragment.hide();
		}
	}
}
