/*
 * Key listener for the search field. Enter or Search takes the first result, puts its title in the
 * field, leaves search mode, hides the keyboard and places a safe-zone marker at the result's
 * position.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.View;

class SetSafeZoneKeyListener implements View.OnKeyListener {

	final SetSafeZoneActivity activity;
	
	SetSafeZoneKeyListener(SetSafeZoneActivity setsafezoneactivity){
		super();
		activity = setsafezoneactivity;
	}
    
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SEARCH:
			// With a null or empty result list the key does nothing here.
			if(activity.searchResults != null && activity.searchResults.size() > 0)
			{
				SearchResult result = (SearchResult)activity.searchResults.get(0);
				// ignoreTextChange is raised only for the span of the programmatic setText and
				// cursor move.
				activity.ignoreTextChange = true;
				activity.searchText.setText(result.title);
				activity.searchText.setSelection(activity.searchText.getText().length());
				activity.ignoreTextChange = false;
				activity.setSearchMode(false);
				activity.inputMethodManager.hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
				activity.addSafeZoneMarker(result.latitude, result.longitude, result.title, null);
			}
			break;

		}
		// Always false, so the key event still reaches default handling.
		return false;
	}
}
