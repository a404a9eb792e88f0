/*
 * Click handler that looks up the user whose id equals the window's trackName and writes that
 * user's memo name, or a default name, into trackNumber. The other window click handlers later
 * read that field. It then shows a low-power toast chosen by playPosition.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.sql.SQLException;

class PowerClickListener implements View.OnClickListener {
	
	final CustomCircleInfoWindow windowView;

	@Override
	public void onClick(View view) {
		User user = null;
		// A query failure is swallowed and treated as no match, so the default name is used and a
		// null user reaches getUserLabel.
		try {
			user = (User) windowView.getHelper().getUserDao()
					.queryBuilder().where().eq("id", windowView.trackName).queryForFirst();
		} catch (SQLException e) {
		}
		if (user != null) {
			windowView.trackNumber = user.getNameMemo();
		} else {
			windowView.trackNumber = windowView.context.getString(R.string.addwatch_default_name);
		}
		// Values of 5 or below use the off2 string and 6 to 10 the plain one, e.g. 8 selects
		// messagecenter_item_low_power_off; above 10, off3 takes only the number.
		if (windowView.playPosition <= 10) {
			if (windowView.playPosition <= 5) {
				ToastUtil.showToastAt(windowView.context, windowView.context.getString(
						R.string.messagecenter_item_low_power_off2, windowView.playPosition, windowView.trackNumber, CommonUtils.getUserLabel(windowView.context, user)), windowView.anchorOffset,
						windowView.lastX, windowView.sectionHeight);
				return;
			}
			ToastUtil.showToastAt(windowView.context, windowView.context.getString(
					R.string.messagecenter_item_low_power_off, windowView.playPosition, windowView.trackNumber, CommonUtils.getUserLabel(windowView.context, user)), windowView.anchorOffset, windowView.lastX,
					windowView.sectionHeight);
			return;
		}
		ToastUtil.showToastAt(windowView.context, String.format(
				windowView.context.getString(R.string.messagecenter_item_low_power_off3), windowView.playPosition), windowView.anchorOffset, windowView.lastX,
				windowView.sectionHeight);
	}

	PowerClickListener(CustomCircleInfoWindow windowView) {
		this.windowView = windowView;
	}
}
