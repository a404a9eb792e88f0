/*
 * Handles the export button of a recording detail view. If the recording already exists in the
 * voice directory, it is copied to the export directory under a name built from the current user's
 * memo name and the message time, and a toast reports the outcome. If the file is missing, the
 * view is asked to download it and the user is told there is nothing to export yet.
 */
package com.qihoo360.antilostwatch.ui.view.remotedetail;

import android.text.format.DateFormat;
import android.view.View;

import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.FileUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.io.File;

class ExportClickListener implements View.OnClickListener {

    final RemoteDetailView detailView;
    
    ExportClickListener(RemoteDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onClick(View view) {
        MediaUrl url = new MediaUrl(this.detailView.message.getUrl());
        // The local copy is looked up by the search key of the message's media URL, inside the
        // voice directory.
        File remore = new File(AppConstants.voiceDir + "/" + url.getSearchKey());
        if(remore.exists()) {
            User user = WatchApplication.getCurrentUser();
            // With no current user, the click does nothing and shows no toast.
            if(user != null) {
                // For example, memo " Kid 1/2 " becomes "Kid1_2-" followed by the 14-digit time
                // and ".amr". Slashes and backslashes turn into "_" and spaces are dropped, so the
                // name cannot split into folders.
                String fileName = DateFormat.format("yyyyMMddkkmmss", this.detailView.message.getTime()).toString();
                fileName = user.getNameMemo().trim() + "-" + fileName + ".amr";
                fileName = fileName.replace("/", "_");
                fileName = fileName.replace("\\", "_");
                fileName = fileName.replace(" ", "");
                
                // The directory string is joined to the file name with no separator added here.
                String newPath = EnvUtil.getExportDir() + fileName;
                try {
                    FileUtils.copyFile(remore.getAbsolutePath(), newPath);
                    ToastUtil.showToast(this.detailView.context, this.detailView.context.getString(R.string.control_detail_record_export_finish, newPath));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showToastById(this.detailView.context, R.string.control_detail_record_export_error);
                }
            }
        } else {
            // requestAudio queues a download only if the media is not already downloaded.
            this.detailView.requestAudio();
            ToastUtil.showToastById(this.detailView.context, R.string.control_detail_record_export_null);
        }
    }

}
