/*
 * Click handler that makes the file at PayConstants.EMPTY readable, opens it with a VIEW intent as
 * an Android package archive, and then dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.antilostwatch.plugin.apk.FileUtil;
import com.qihoo360.antilostwatch.util.system.PayConstants;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class InstallApkListener implements android.view.View.OnClickListener {

    final QihooPayBaseActivity activity;
    final Context context;
    final CustomDialog dialog;

    InstallApkListener(final QihooPayBaseActivity activity2, Context context,
            CustomDialog customdialog) {
        activity=activity2;
        this.context=context;
        dialog=customdialog;
    }

    @Override
    public void onClick(View view) {
        // Mode 644 makes the file readable by other apps, so the package installer, which runs as
        // another app, can open it.
        FileUtil.chmod("644", PayConstants.EMPTY);
        Intent intent = new Intent("android.intent.action.VIEW");
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK. It is needed because the context may not be
        // an activity.
        intent.addFlags(0x10000000);
        intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(PayConstants.EMPTY).toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
        dialog.dismiss();
    }
}
