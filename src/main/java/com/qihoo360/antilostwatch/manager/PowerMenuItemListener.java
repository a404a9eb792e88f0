/*
 * Click handler for the shutdown/reboot list from showPowerOptions: it closes the list and runs
 * the command for the tapped position.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.view.ListDialog;

class PowerMenuItemListener implements android.widget.AdapterView.OnItemClickListener {

	final PowerControlHelper helper;
	final ListDialog listDialog;
	final Context context;
	final User token;

	PowerMenuItemListener(PowerControlHelper powercontrolhelper, ListDialog listdialog, Context context, User user) {
		helper = powercontrolhelper;
		listDialog = listdialog;
		this.context = context;
		token = user;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		listDialog.dismiss();
		// Positions follow buildPowerOptions: 0 is shutdown and 1 is reboot. Any other position
		// only closes the list.
		switch (i) {
		case 0:
			helper.shutdown(context, token);
			break;
		case 1:
			helper.reboot(context, token);
			break;
		}
	}
}
