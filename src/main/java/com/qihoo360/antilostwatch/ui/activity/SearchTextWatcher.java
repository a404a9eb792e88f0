package com.qihoo360.antilostwatch.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches POIs for the typed text of the safe-zone search box. Text the screen sets itself (a
 * picked result) starts no search.
 */
class SearchTextWatcher implements TextWatcher {
	final SetSafeZoneActivity activity;

	SearchTextWatcher(SetSafeZoneActivity activity) {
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
		// This runs after every edit, so each keystroke not covered by ignoreTextChange starts a
		// search. Leading and trailing spaces are never sent.
		if (!activity.ignoreTextChange) {
			// Searching while typing shows no "no record" toast; the list area says it instead.
			activity.searchPoi(s.toString().trim(), null, true);
		}
	}
}
