/*
 * Picking a search result leaves search mode, hides the search field's keyboard, and places the
 * safe-zone marker at the result's point, titled with its name.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SetSafeZoneActivity activity;

    SearchResultItemClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check ignores taps at a position past the end of the current list.
        if (activity.searchResults != null && activity.searchResults.size() > position) {
            SearchResult sr = (SearchResult) activity.searchResults.get(position);
            activity.setSearchMode(false);
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
            activity.addSafeZoneMarker(sr.latitude, sr.longitude, sr.title, null);
        }
    }
}
