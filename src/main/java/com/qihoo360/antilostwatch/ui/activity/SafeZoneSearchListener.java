/*
 * Takes place-search results for the safe-zone screen and rebuilds the activity's searchResults
 * from them, one SearchResult of type 1 for each place returned. It then refreshes the adapter. If
 * there are results, it shows the list and turns the search button on. If not, it shows the
 * no-data view and turns the button off. Callbacks for detail searches are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SafeZoneSearchListener implements OnPoiSearchListener {
    final SetSafeZoneActivity activity;
    /**
     * When true, a successful search with no places shows no toast, though the no-data view still
     * appears.
     */
    final boolean suppressNoRecordToast;

    SafeZoneSearchListener(SetSafeZoneActivity activity, boolean suppressNoRecordToast) {
        this.activity = activity;
        this.suppressNoRecordToast = suppressNoRecordToast;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Any non-zero code is an error: the list is hidden and the no-record message shown, but
        // the old searchResults and the adapter are left as they were.
        if (rcode != 0) {
            activity.searchButton.setEnabled(false);
            activity.searchList.setVisibility(View.GONE);
            activity.noDataView.setText(R.string.safezone_search_error_no_record);
            activity.noDataView.setVisibility(View.VISIBLE);
            return;
        }

        // A null result or query leaves the screen unchanged, including any earlier results.
        if (result == null || result.getQuery() == null) {
            return;
        }

        List<PoiItem> poiItems = result.getPois();
        // The list is replaced, not cleared. The adapter reads activity.searchResults on each
        // call, so it picks up the new list.
        activity.searchResults = new ArrayList<SearchResult>();
        if (poiItems != null && poiItems.size() > 0) {
            activity.searchList.setBackgroundResource(R.color.white);
            for (int index = 0; index < poiItems.size(); index++) {
                SearchResult sr = new SearchResult(activity);
                sr.type = 1;
                sr.title = poiItems.get(index).getTitle();
                sr.latitude = poiItems.get(index).getLatLonPoint().getLatitude();
                sr.longitude = poiItems.get(index).getLatLonPoint().getLongitude();
                sr.snippet = poiItems.get(index).getSnippet();
                activity.searchResults.add(sr);
            }
        } else if (!suppressNoRecordToast) {
            ToastUtil.showToastById(activity.context, R.string.safezone_search_error_no_record);
        }

        activity.searchAdapter.notifyDataSetChanged();
        // Zero places, including a null list of places, lead to the no-data state. When there are
        // results, the hidden no-data view is set back to the loading text.
        if (activity.searchResults.size() == 0) {
            activity.searchButton.setEnabled(false);
            activity.searchList.setVisibility(View.GONE);
            activity.noDataView.setText(R.string.safezone_search_error_no_record);
            activity.noDataView.setVisibility(View.VISIBLE);
        } else {
            activity.searchButton.setEnabled(true);
            activity.searchList.setVisibility(View.VISIBLE);
            activity.noDataView.setText(R.string.safezone_search_loading);
            activity.noDataView.setVisibility(View.GONE);
        }
    }
}
