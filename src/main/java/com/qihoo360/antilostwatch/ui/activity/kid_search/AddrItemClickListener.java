/*
 * Makes a tapped row of the address activity's POI list the only selected entry, so the checkbox
 * shown in the list follows the tap.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;
import android.widget.AdapterView;

class AddrItemClickListener implements AdapterView.OnItemClickListener {
	final KidMissAddrActivity activity;

	AddrItemClickListener(
			final KidMissAddrActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final PoiEntry tipItem = (PoiEntry) parent
				.getItemAtPosition(position);
		// A null row is ignored and the current selection stays.
		if (tipItem != null) {
			// Clearing every entry first keeps at most one row selected, and notifyDataSetChanged
			// then redraws the checkboxes.
			this.activity.poiAdapter.clearSelection();
			tipItem.setSelected(true);
			this.activity.poiAdapter.notifyDataSetChanged();
		}
	}
}
