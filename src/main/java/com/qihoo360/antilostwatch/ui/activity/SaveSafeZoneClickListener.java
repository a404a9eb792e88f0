/*
 * Confirms a save from a dialog: it dismisses the dialog, builds a SafeZone from the activity's
 * id, address, label and radius, and sends it for the current user. It always sends an update,
 * never an add.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SaveSafeZoneClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;
    final CustomDialog dialog;

    SaveSafeZoneClickListener(SetSafeZoneActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SafeZone safeZone = new SafeZone();
        safeZone.setId(activity.zoneId);
        safeZone.setAddress(activity.address);
        safeZone.setLabel(activity.label);
        // Uses the marker's position when it has one, otherwise the stored lat and lng. Unlike the
        // action button, this path checks neither the label nor the address.
        if (activity.marker == null || activity.marker.getPosition() == null) {
            safeZone.setLat(activity.lat);
            safeZone.setLng(activity.lng);
        } else {
            safeZone.setLat(activity.marker.getPosition().latitude);
            safeZone.setLng(activity.marker.getPosition().longitude);
        }
        safeZone.setRad(activity.radius);
        activity.updateSafeZone(safeZone, activity.user.getId());
    }
}
