/*
 * Confirm-button listener for a delete dialog. It holds the dialog and the zone chosen when the
 * dialog was built, closes the dialog, then asks the fragment to delete that zone.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SafeZoneListDeleteClickListener implements android.view.View.OnClickListener
{

    final SafeZoneListFragment fragment;
    final CustomDialog dialog;
    final SafeZone zone;

    SafeZoneListDeleteClickListener(SafeZoneListFragment safezonelistfragment, CustomDialog customdialog, SafeZone safezone){
        super();
        fragment = safezonelistfragment;
        dialog = customdialog;
        zone = safezone;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        fragment.deleteSafeZone(zone);
    }
}
