/*
 * Returns the chosen place to whoever started the address activity: it copies the selected entry's
 * coordinates, title and address into a result intent, then finishes the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.elder.R;

class ConfirmAddrClickListener implements View.OnClickListener {
	final KidMissAddrActivity activity;

	ConfirmAddrClickListener(final KidMissAddrActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// getSelectedItem falls back to the first row when none is selected, so the adapter needs
		// at least one entry here.
		final PoiEntry entry = this.activity.poiAdapter.getSelectedItem();
		final Intent resultIntent = new Intent();
		final LatLonPoint location = entry.getLocation();
		resultIntent.putExtra("intent_lat_key", location.getLatitude());
		resultIntent.putExtra("intent_lng_key", location.getLongitude());
		// The placeholder title given to a point with no POIs is sent as an empty string, so the
		// caller only gets a name for real points of interest; case is ignored.
		if (!entry.getTitleOrDefault().equalsIgnoreCase(
				this.activity.getString(R.string.kid_default_poi)))
			resultIntent.putExtra("intent_poi_key", entry.getTitleOrDefault());
		else
			resultIntent.putExtra("intent_poi_key", "");
		resultIntent.putExtra("intent_address_key", entry.getAddress());
		// Result code -1 goes back with the intent, and finish closes the screen.
		this.activity.setResult(-1, resultIntent);
		this.activity.finish();
	}
}
