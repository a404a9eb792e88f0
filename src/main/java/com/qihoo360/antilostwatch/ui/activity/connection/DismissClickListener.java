package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/**
 * Click handler that only dismisses its dialog; the activity reference is held but not used here.
 */
class DismissClickListener
		implements android.view.View.OnClickListener
{

	final ConnectionActivity activity;

	final CustomDialog dialog;

	DismissClickListener(ConnectionActivity connectionactivity, CustomDialog customdialog)
	{
		activity = connectionactivity;
		dialog = customdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
