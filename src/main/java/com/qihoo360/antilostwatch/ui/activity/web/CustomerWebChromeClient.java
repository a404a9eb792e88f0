/*
 * Bridges WebView page events to the owning WebViewFragment. JavaScript alert and confirm calls
 * become non-cancelable CustomDialog prompts. Load progress drives the fragment's progress bar and
 * its delayed hide. Titles go to the fragment's listener, and upload requests go to the fragment's
 * file chooser. The fragment's activity, progressBar, handler and listener fields are read
 * directly, so this client relies on onCreate and onViewCreated having set them, which they do
 * before it is attached.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CustomerWebChromeClient extends WebChromeClient {

    final WebViewFragment fragment;

    CustomerWebChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning true tells WebView the app shows the alert itself, so the page's JavaScript waits
     * on result. With cancelling disabled, back and outside touches do not close the dialog, which
     * leaves its button as the way out.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        CustomDialog dialog = new CustomDialog(fragment.activity);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok, new JsDialogCancelListener(this, dialog, result),
                R.style.dialog_button_default);
        dialog.setCancelable(false);
        dialog.show();

        return true;
    }

    /**
     * Follows the same pattern as onJsAlert but with two buttons, and each button's listener
     * receives the same result.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        CustomDialog dialog = new CustomDialog(fragment.activity);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new JsDialogConfirmListener(this, dialog, result),
                R.style.dialog_button_default);
        dialog.setNegativeButton(R.string.cancel, new JsDialogCancelAltListener(this, dialog, result),
                R.style.dialog_button_default);
        dialog.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress is floored at 10 so the bar shows visible progress from the first callback. For
        // example, 3 becomes 10 and 45 stays 45.
        if (newProgress <= 10) {
            newProgress = 10;
        }
        fragment.progressBar.setProgress(newProgress);
        // Any pending hide (message 1) is dropped on every update, so a load that restarts after
        // reaching 100 keeps the bar visible. At 100, a hide is scheduled 200 ms later, and the
        // fragment's handleMessage sets the bar to GONE.
        fragment.handler.removeMessages(1);
        if (newProgress >= 100) {
            fragment.handler.sendEmptyMessageDelayed(1, 200L);
        }
        fragment.notifyProgress(view, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        // Grants double the requested space each time the app cache limit is hit. For example, a
        // spaceNeeded of 3 MB yields a 6 MB quota.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles are forwarded only while a listener is set, and onDestroy clears it.
        if (fragment.listener != null) {
            fragment.listener.onReceivedTitle(view, title);
        }
    }

    /**
     * Android file upload
     */
    public void openFileChooser(ValueCallback filePathCallback) {
        // The shorter overloads fill a missing accept or capture type with an empty string and
        // funnel into the three-argument version.
        openFileChooser(filePathCallback, "", "");
    }

    public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
        openFileChooser(filePathCallback, acceptType, "");
    }

    @Override
    public void openFileChooser(ValueCallback filePathCallback, String acceptType,
                                String capture) {
        // The fragment stores the callback and later answers it with a file URI or null.
        fragment.showFileChooser(filePathCallback, acceptType, capture);
    }

}
