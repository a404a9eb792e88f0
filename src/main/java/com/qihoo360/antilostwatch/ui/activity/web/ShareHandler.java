/*
 * Starts a share of a page's title, text, URL and image once UrlRouter accepts the URL, and the
 * share type given at construction picks the generic or ShareWexinListActivity list. When an image
 * URL is given but not yet cached, the image is first downloaded to its cache path behind a
 * cancelable progress dialog. ShareDownloadListener posts the outcome to handler, and
 * handleMessage closes the dialog and either launches the share or shows a failure toast. The
 * context and params from the latest handle call are kept for that deferred launch, so a second
 * call during a download replaces them.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.SquareLoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.share.ShareContent;
import com.qihoo360.antilostwatch.ui.activity.share.ShareListActivity;
import com.qihoo360.antilostwatch.ui.activity.share.ShareWexinListActivity;
import com.qihoo360.antilostwatch.update.ApkDownloader;
import com.qihoo360.antilostwatch.update.ApkDownloadListener;

import java.io.File;

public class ShareHandler implements Handler.Callback, WebActionHandler {
    public static final int SHARE_DEFAULT = 0;
    public static final int SHARE_WEIXIN = 1;

    private int shareType = SHARE_DEFAULT;
    private LoadingDialog progressDialog;
    /**
     * Stays null until a download starts. ShareDismissListener reads it to cancel the transfer.
     */
    ApkDownloader imageDownloader = null;
    private Context context = null;
    private JsParams params = null;
    /**
     * Created in the constructor. Its callback points at this handler only while a download is
     * pending.
     */
    CallbackHandler handler = null;
    private ApkDownloadListener downloadListener = new ShareDownloadListener(this);

    public ShareHandler(int shareType) {
        this.shareType = shareType;
        handler = new CallbackHandler();
    }

    private ShareContent buildShareInfo(Context context, JsParams params) {
        ShareContent info = new ShareContent();
        info.setTitle(params.getString("title"));
        info.setContent(params.getString("text"));
        info.setUrl(params.getString("url"));
        String imgPath = BitmapUtils.getCachedBitmapPath(context, params.getString("img"));
        File file = new File(imgPath);
        // When the cached file is absent, the share carries a bundled default drawable instead of
        // an image path.
        if (!file.exists()) {
            info.setType(R.drawable.share_child_care_default);
        } else {
            info.setImagePath(imgPath);
        }
        return info;
    }

    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new SquareLoadingDialog(context);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("");
            }
            // The dismiss listener is set again on each call, so dismissal cancels the current
            // download. Any exception from creating or showing the dialog is swallowed.
            progressDialog.setOnDismissListener(new ShareDismissListener(this));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void launchShare(Context context, JsParams params) {
        ShareContent content = buildShareInfo(context, params);
        // Any type other than SHARE_WEIXIN falls back to the generic share list.
        switch (shareType) {
            case SHARE_WEIXIN:
                ShareWexinListActivity.start(context, content);
                break;
            case SHARE_DEFAULT:
            default:
                ShareListActivity.start(context, content);
                break;
        }
    }

    @Override
    public boolean handle(WebViewFragment fragment, JsParams params) {
        this.context = fragment.getActivity();
        this.params = params;
        // context and params are stored before this check, so they reflect the latest call even
        // when it is rejected.
        if (!UrlRouter.isTrustedUrl(params.getString("url"))) {
            return false;
        }
        String imageUrl = params.getString("img");
        String path = BitmapUtils.getCachedBitmapPath(context, imageUrl);
        File file = new File(path);
        // Launches at once when the image is already cached or no image was requested. For
        // example, an empty img goes straight to launchShare with no download.
        if (file.exists() || TextUtils.isEmpty(imageUrl)) {
            launchShare(context, params);
        } else {
            // The callback is attached before the download starts so that the completion message
            // reaches handleMessage.
            handler.setCallback(this);
            showProgress();
            imageDownloader = new ApkDownloader(imageUrl, path, downloadListener);
            imageDownloader.start();
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every outcome closes the progress dialog first, which also fires ShareDismissListener.
        // Message 2 (cancel) then needs no further action.
        dismissProgress();
        switch (msg.what) {
            case 1:
                launchShare(this.context, this.params);
                break;
            case 3:
                ToastUtil.showToastById(context, R.string.share_failed);
                break;
            default:
                break;
        }
        handler.clearCallback();
        return false;
    }
}
