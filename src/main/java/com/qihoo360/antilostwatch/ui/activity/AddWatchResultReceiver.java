/*
 * Handles an add-watch success broadcast for the fragment's pending request. A result whose qrcode
 * matches the fragment's is consumed here, and any other result falls through to the base
 * receiver.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

class AddWatchResultReceiver extends AddWatchSuccessReceiver {
    final AddWatchPhoneFragment fragment;

    AddWatchResultReceiver(AddWatchPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddWatchSuccess(Context context, String deviceType, String phoneNumber, String qrcode, int gender, int grade, boolean isShowDeviceBindSuccess) {
        if (this.fragment.qrcode.equals(qrcode)) {
            try {
                // Aborting stops the ordered broadcast from reaching lower-priority receivers, and
                // then the fragment's receiver is unregistered. An exception from either step is
                // swallowed and handling goes on.
                this.fragment.successReceiver.abortBroadcast();
                this.fragment.getActivity().unregisterReceiver(this.fragment.successReceiver);
            } catch (Exception e) {
            }
            // When bind success is not to be shown, the fragment goes on to a check request with
            // this phone number and its stored relationship and device state.
            if (!isShowDeviceBindSuccess) {
                this.fragment.sendCheckRequest(phoneNumber, this.fragment.relationship, this.fragment.deviceState);
                return;
            }
            return;
        }
        // Results for other qrcodes get the base handling, with the show flag forced to false.
        super.onAddWatchSuccess(context, deviceType, phoneNumber, qrcode, gender, grade, false);
    }
}
