package com.qihoo360.antilostwatch.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the offline map cities for the typed name as the text changes.
 */
class OfflineCityTextWatcher implements TextWatcher {
	final OfflineMapActivity activity;

	OfflineCityTextWatcher(OfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit with the whole current text, including an empty string once
		// the field is cleared.
		activity.searchCities(s.toString());
	}
}
