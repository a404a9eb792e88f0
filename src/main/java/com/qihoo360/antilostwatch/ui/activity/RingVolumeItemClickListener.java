/*
 * Turns a volume-picker row into a ring volume value. The picker is dismissed first, and a request
 * is sent only when the chosen value differs from the user's current volume.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class RingVolumeItemClickListener implements AdapterView.OnItemClickListener {

    final DeviceRingSettingActivity activity;

    RingVolumeItemClickListener(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.volumePicker.dismiss();

        // Row 0 gives 3, row 1 gives 4, and any other row gives 7. For example, tapping row 1 when
        // the current volume is 4 sends nothing.
        int volumeValue = 7;
        switch (position) {
            default:
                volumeValue = 7;
                break;
            case 0:
                volumeValue = 3;
                break;
            case 1:
                volumeValue = 4;
                break;
        }
        if (volumeValue != this.activity.user.getRingVolume()) {
            // pendingAction 2 is set before the request; RingSettingHandlerCallback resets it to
            // 0.
            this.activity.pendingAction = 2;
            this.activity.setRingVolume(volumeValue);
        }
    }

}
