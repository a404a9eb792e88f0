/*
 * Button handler that opens the phone dialer prefilled with a fixed number; if starting the dialer
 * throws, it closes its dialog and shows the call-failed dialog instead, while on success the
 * dialog stays open.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class DialNumberListener implements View.OnClickListener {
	final Context context;
	final CustomDialog dialog;
	
	DialNumberListener(Context context, CustomDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:95522"));
            // NEW_TASK lets startActivity work when the context is not an Activity, since
            // showErrorDialog accepts any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception e) {
            dialog.dismiss();
            ErrorHandler.showCallFailedDialog(context);
        }
    }
}
