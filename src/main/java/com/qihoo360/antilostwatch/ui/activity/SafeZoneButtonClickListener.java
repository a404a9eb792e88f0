/*
 * Handles the safe-zone screen's action button and label row. In mode 0 the action button switches
 * the screen and the info view to mode 1. In any other mode it saves the zone, but only if the
 * button's tag reports a found address and a label is set. The label row opens the label dialog
 * only outside mode 0.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class SafeZoneButtonClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;

    SafeZoneButtonClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action) {
            // Mode 0 only switches to editing; no save happens on this click.
            if (activity.mode == 0) {
                activity.mode = 1;
                activity.setMode(activity.mode);
                activity.infoView.setMode(activity.mode);
            } else {
                boolean success = false;
                try {
                    // The tag should hold a Boolean saying whether the address lookup worked. A
                    // missing tag or one of another type throws, and the click is then treated as
                    // a failure.
                    success = (boolean) v.getTag();
                } catch (Exception e) {
                }

                if (!success) {
                    // Shows, as a toast, whatever address text the info view currently holds.
                    ToastUtil.showToast(activity.context, activity.infoView.getAddressText());
                } else {
                    // A null or empty label stops the save and shows an error toast.
                    if (activity.label == null || activity.label.length() == 0) {
                        ToastUtil.showToastById(activity.context, R.string.error_label_empty);
                    } else {
                        String userId = activity.user.getId();
                        SafeZone safeZone = new SafeZone();
                        safeZone.setId(activity.zoneId);
                        safeZone.setAddress(activity.address);
                        safeZone.setLabel(activity.label);
                        // When there is no marker, or the marker has no position, the activity's
                        // stored lat and lng are used. Otherwise the marker's point is used.
                        if (activity.marker == null || activity.marker.getPosition() == null) {
                            safeZone.setLat(activity.lat);
                            safeZone.setLng(activity.lng);
                        } else {
                            safeZone.setLat(activity.marker.getPosition().latitude);
                            safeZone.setLng(activity.marker.getPosition().longitude);
                        }
                        safeZone.setRad(activity.radius);
                        // A zone id of -1 means the zone has not been saved yet
                        if (activity.zoneId == -1) {
                            activity.addSafeZone(safeZone, userId);
                        } else {
                            activity.updateSafeZone(safeZone, userId);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.label_layout) {
            if (activity.mode != 0) {
                activity.showLabelDialog();
            }
        }
    }
}
