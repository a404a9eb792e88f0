/*
 * Handles the server response to a head photo upload. The loading dialog is dismissed first on
 * every path. A non-200 status shows an upload error. A retcode of 0 renames the uploaded file and
 * posts HeadPhotoUpdateRunnable to the head icon view, and any other retcode shows the server's
 * errcode.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.RetryRejectedHandler;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.io.File;

import org.json.JSONObject;

class HeadPhotoUploadCallback extends CallbackAdapter {
    final UserBasicInfoFragment fragment;
    final String path;
    final LoadingDialog progressDialog;

    HeadPhotoUploadCallback(UserBasicInfoFragment fragment, LoadingDialog loadingDialog, String path) {
        this.fragment = fragment;
        this.progressDialog = loadingDialog;
        this.path = path;
    }

    @Override
    public void onResult(int statusCode, String response) {
        this.progressDialog.dismiss();
        if (statusCode != 200) {
            ToastUtil.showToastById(this.fragment.activity, R.string.headPhoto_upload_error);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            int ret_code = json.getInt("retcode");
            if (ret_code == 0) {
                String headPhotoUrl = json.getString("url");
                File loadedFile = new File(this.path);
                String newPath = RetryRejectedHandler.getImagePath(headPhotoUrl);
                // The file at path moves to the location getImagePath returns for the new url.
                // View.post runs the update on the UI thread, and the update only starts once the
                // rename has succeeded.
                if (loadedFile.renameTo(new File(newPath))) {
                    this.fragment.headIconView.post(new HeadPhotoUpdateRunnable(this, newPath, headPhotoUrl));
                    return;
                }
                // A failed rename throws here and lands in the catch below, so it is reported like
                // a JSON parse failure, with error code -2.
                throw new RuntimeException("头像文件重命名失败！");
            }
            int errcode = json.getInt("errcode");
            ErrorHelper.showError(this.fragment.activity, errcode);
        } catch (Exception e) {
            ErrorHelper.showError(this.fragment.activity, -2);
        }
    }
}
