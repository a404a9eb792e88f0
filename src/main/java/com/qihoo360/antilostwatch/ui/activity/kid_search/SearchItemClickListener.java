/*
 * Item-click listener for the search list: it reads the clicked row's KidSearchInfo and has the
 * fragment open the matching detail screen.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final KidSearchMYFragment fragment;

    SearchItemClickListener(KidSearchMYFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the loading footer yields null here, because it was added without data, so the
        // null check ignores footer taps.
        KidSearchInfo item = (KidSearchInfo) adapterView.getItemAtPosition(position);
        if (item != null) {
            fragment.openKidDetail(item);
        }
    }
}
