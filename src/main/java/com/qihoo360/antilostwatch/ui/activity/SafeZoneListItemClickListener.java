/*
 * Row-click handler that looks up the tapped zone in the fragment's zoneList by position and opens
 * it for editing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.dao.model.SafeZone;

class SafeZoneListItemClickListener implements AdapterView.OnItemClickListener {
    final SafeZoneListFragment fragment;

    SafeZoneListItemClickListener(SafeZoneListFragment safezonelistfragment){
        super();
        fragment = safezonelistfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        SafeZone zone = (SafeZone)fragment.zoneList.get(position);
        // The null test runs first, so a null entry never reaches startLoadingOnce(). Editing
        // opens only when that call returns true.
        if(zone != null && fragment.startLoadingOnce())
            fragment.openEditSafeZone(zone);
    }
}
