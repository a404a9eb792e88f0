/*
 * Editor-action listener for the search field. The IME Done action picks the first search result
 * and consumes the event; other actions return false so default handling runs.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SetSafeZoneEditorActionListener implements TextView.OnEditorActionListener {

	final SetSafeZoneActivity activity;
	
	SetSafeZoneEditorActionListener(SetSafeZoneActivity setsafezoneactivity){
		super();
		activity = setsafezoneactivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			activity.selectFirstSearchResult();
			return true;
		} else
		{
			return false;
		}
	}
	
}
