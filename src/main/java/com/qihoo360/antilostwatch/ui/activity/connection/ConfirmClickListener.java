package com.qihoo360.antilostwatch.ui.activity.connection;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

/**
 * Click handler for the phone entry dialog: stores the number and connects only when the input is
 * long enough.
 */
class ConfirmClickListener
		implements android.view.View.OnClickListener
{

	final ConnectionActivity activity;
	final EditTextView editText;
	final SettingsStore settingsStore;
	final CustomDialog dialog;

	ConfirmClickListener(ConnectionActivity connectionactivity, EditTextView edittextview, SettingsStore settingsstore, CustomDialog customdialog)
	{
		activity = connectionactivity;
		editText = edittextview;
		settingsStore = settingsstore;
		dialog = customdialog;
	}

	@Override
	public void onClick(View view)
	{
		String s = editText.getText().toString();
		// Input must be non-empty and at least two characters; otherwise the dialog stays open and
		// a toast is shown.
		if (!TextUtils.isEmpty(s) && s.length() >= 2)
		{
			// The number is saved before connecting, so it is kept even if the connection later
			// fails.
			settingsStore.setMonitorCallbackPhone(s);
			dialog.dismiss();
			activity.requestCallback(s);
		} else
		{
			ToastUtil.showToastById(activity.context, R.string.watch_contact_phone_too_short);
		}
	}
}
