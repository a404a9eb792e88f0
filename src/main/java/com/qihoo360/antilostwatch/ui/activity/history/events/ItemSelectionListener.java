/*
 * Passes each result's type and value straight to the fragment's saveRecordedVoice, without
 * filtering or conversion.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

class ItemSelectionListener implements ResponseCallback {
    final IMFragment fragment;

    ItemSelectionListener(IMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int type, String value) {
        this.fragment.saveRecordedVoice(type, value);
    }
}
