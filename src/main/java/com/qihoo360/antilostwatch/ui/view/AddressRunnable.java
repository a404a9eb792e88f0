package com.qihoo360.antilostwatch.ui.view;

/**
 * Applies a delayed address and the mode it came with to the info view.
 */
class AddressRunnable implements Runnable {
    final SafeZoneInfoView view;
    final String address;
    final int mode;

    AddressRunnable(SafeZoneInfoView view, String address, int mode) {
        this.view = view;
        this.address = address;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Text and mode are applied in the same run, so they change together.
        view.addressView.setText(address);
        view.setMode(mode);
    }
}
