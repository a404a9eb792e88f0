/*
 * Row long-press handler that asks the fragment to confirm deletion of the pressed zone.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.dao.model.SafeZone;

class SafeZoneListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SafeZoneListFragment fragment;

    SafeZoneListItemLongClickListener(SafeZoneListFragment safezonelistfragment){
        super();
        fragment = safezonelistfragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
    {
        SafeZone zone = (SafeZone)fragment.zoneList.get(position);
        // Returning false for a null entry leaves the long press unconsumed. Returning true for a
        // real zone marks it handled, so no item click follows.
        if(zone == null)
            return false;
        fragment.confirmDelete(zone);
        return true;
    }
}
