package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.FarePackage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Click handler for a row in the user-switch dialog; the row's tag holds the chosen user id. When
 * that id names a different stored user, it becomes fragment.user. The title, service date and
 * avatar are then refreshed, the selection resets to the first package, and that user's service
 * status is queried.
 */
class UserSwitchClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	final CustomDialog dialog;
	
	UserSwitchClickListener(PaymentFragment fragment,CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String id = (String) v.getTag();
		// The dialog closes only when the row carries an id.
		if (null != id) {
			dialog.dismiss();
		}
		try {
			User user = fragment.user;
			if (null != user) {
				User other = (User) fragment.dbHelper.getUserDao()
					.queryBuilder().where().eq("id", id).queryForFirst();
				// Choosing the user already shown changes nothing.
				if (null != other && !other.getId().equals(user.getId())) {
					fragment.user = other;
					fragment.userInfoTitle.setText(fragment.buildTitle(fragment.user));	
					fragment.refreshServiceDate();
					fragment.loadHeadIcon(fragment.user.getHeadIcon());
					if (null != fragment.pkgAdapter) {
						ArrayList< FarePackage> farePackages = fragment.farePackages;
						Iterator< FarePackage> itr = farePackages.iterator();
						while (itr.hasNext()) {
							FarePackage farePkg = (FarePackage) itr.next();
							farePkg.setCheckCharge(false);
						}
						
						// With an empty package list this throws, and the catch below logs it. The
						// user has already been switched by then, but the list is not redrawn.
						farePackages.get(0).setCheckCharge(true);
						fragment.pkgAdapter.notifyDataSetChanged();
						// The status query runs only when the adapter exists.
						fragment.queryServiceStatus(fragment.getUserId(other));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
