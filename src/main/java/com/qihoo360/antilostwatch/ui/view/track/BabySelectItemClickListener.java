/*
 * Forwards a tap on the baby list to the owning pop window as the id of the tapped user.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.dao.model.User;

class BabySelectItemClickListener implements AdapterView.OnItemClickListener
{
	final TrackSelectBabyPopWindow popWindow;

	BabySelectItemClickListener(TrackSelectBabyPopWindow popWindow) {
		this.popWindow = popWindow;
	}

	@Override
	public void onItemClick(AdapterView parent, View arg1, int position, long arg3) {
		// If the adapter yields null for the position, an empty id is passed on instead.
		User user = (User) parent.getItemAtPosition(position);
		String id = "";
		if (user != null) {
			id = user.getId();
		}

		popWindow.onItemSelected(id);
	}
}
