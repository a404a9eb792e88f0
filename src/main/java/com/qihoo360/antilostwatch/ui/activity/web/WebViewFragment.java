/*
 * Hosts a WebView in a fragment. It configures the view, loads the url argument, and relays
 * progress, errors, titles and page events to one WebViewCallback. A CallbackHandler created in
 * onCreate carries delayed UI work as message 1 (hide the progress bar), 2 (hide the error view)
 * and 3 (report page start and title after back navigation), all handled in handleMessage.
 * showFileChooser keeps the WebView's upload callback, offers gallery, camera and file-manager
 * choices, and onActivityResult answers the callback with a file URI or null. View fields are set
 * in onViewCreated, so most methods assume it has run.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.WebCookieSync;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class WebViewFragment extends Fragment implements Handler.Callback {
    // These request codes are matched in onActivityResult to tell the result sources apart.
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 4;
    private static final int REQUEST_CODE_FILECHOOSER_CAMERA = 1;
    private static final int REQUEST_CODE_FILECHOOSER_GALLERY = 2;
    private static final int REQUEST_CODE_FILECHOOSER_FILE = 3;
    // Set through setCloseOnBack. When true, finishOnBack forwards a back press to the activity.
    private boolean closeOnBack = false;
    // Limits the shop cookie sync in syncMallSession to at most once per fragment instance.
    private boolean mallSynced = false;

    protected WebView webView;
    protected View netErrorView;
    protected View refreshButton;
    protected ProgressBar progressBar = null;
    protected String title = "";
    // Passed to the listener in notifyPageFinished. A value of 0 lets a finished page replace the
    // error view.
    protected int loadState = 0;

    // These fields are package-private so the chrome client and the other helpers in this package
    // can read them directly.
    Activity activity = null;
    String url = "";
    WebViewCallback listener = null;
    CallbackHandler handler = null;

    // The output file handed to the camera, read back in onActivityResult because the capture is
    // written there rather than returned in the result intent.
    protected Uri cameraImageUri;
    // The WebView's pending upload callback. It is non-null while a result is awaited and reset by
    // deliverFileResult.
    protected ValueCallback filePathCallback;

    private WebViewClient webViewClient = new FragmentWebViewClient(this);
    private View.OnClickListener refreshClickListener = new RetryClickListener(this);
    private DownloadListener downloadListener = new WebDownloadListener(this);

    // Wraps the intent in a system chooser so the user picks the app. The title extra is added
    // only when non-null.
    private Intent createChooserIntent(Intent intent, CharSequence title) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        if (title != null) {
            chooserIntent.putExtra(Intent.EXTRA_TITLE, title);
        }
        return chooserIntent;
    }

    // Answers the pending upload at most once. The field is cleared even if it was already null,
    // so a repeat call does nothing.
    void deliverFileResult(Uri result) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
        }
        filePathCallback = null;
    }

    private Uri convertUri(Uri uri) {
        if (uri == null)
            return null;
        if (needsLegacyUriParse()) {
            return Uri.parse(uri.getPath());
        }

        return toFileUri(uri);
    }

    private Uri toFileUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        if (needsFileUriConversion()) {
            String filePath = EnvUtil.getPathFromUri(activity, uri);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            if (!filePath.startsWith("file://")) {
                return Uri.parse("file://" + filePath);
            } else {
                return Uri.parse(filePath);
            }
        }

        return uri;
    }

    // Used before Honeycomb. Through reflection it swaps WebView's private zoom button controller
    // for one whose controls are hidden. If the field is missing or inaccessible, the exception is
    // printed and the buttons stay as they were.
    private void disableZoomControls(View webView) {
        try {
            Field fieldZoomController = WebView.class.getDeclaredField("mZoomButtonsController");
            fieldZoomController.setAccessible(true);
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                fieldZoomController.set(webView, zoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    final void showFileChooser(ValueCallback filePathCallback, String acceptType, String captureType) {
        // A new request first answers any still-pending callback with null so the WebView is not
        // left waiting, then stores the new one. From there, the dialog's item, cancel and key
        // listeners take over.
        if (this.filePathCallback != null) {
            deliverFileResult(null);
        }
        this.filePathCallback = filePathCallback;
        ListDialog dialog = new ListDialog(activity);
        dialog.setTitle(R.string.upload_file_type);
        dialog.setItems(createChooserItems(filePathCallback, acceptType, captureType));
        dialog.setOnItemClickListener(new MenuItemClickListener(this, dialog));
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();
    }

    // Looks up setDisplayZoomControls by name among the settings' public methods and invokes it
    // with false. It returns after the first match whether or not the call succeeds, and failures
    // are only printed.
    private void disableDisplayZoomControls(WebSettings webSettings, Object[] objArray) {
        Class webSettingsClass = webSettings.getClass();
        try {
            Class[] paramTypes = new Class[objArray.length];
            for (int i = 0, len = objArray.length; i < len; i++) {
                paramTypes[i] = objArray[i].getClass();

            }
            Method[] m = webSettingsClass.getMethods();
            for (int i = 0; i < m.length; i++) {
                if (m[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        m[i].invoke(webSettings, false);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns three entries in a fixed order: gallery, camera, file manager. acceptType and
    // captureType do not change the list.
    private ArrayList createChooserItems(ValueCallback filePathCallback, String acceptType,
                                         String captureType) {
        ArrayList items = new ArrayList<MenuItem>();
        MenuItem item = new MenuItem();
        item.title = activity.getString(R.string.web_selected_img);
        items.add(item);
        MenuItem item2 = new MenuItem();
        item2.title = activity.getString(R.string.web_capture_img);
        items.add(item2);
        MenuItem item3 = new MenuItem();
        item3.title = activity.getString(R.string.web_file_manager);
        items.add(item3);
        return items;
    }

    // Session cookies are synced the first time a URL with either fixed shop or payment prefix is
    // loaded. After that, mallSynced skips the check for the fragment's lifetime. Empty URLs are
    // ignored.
    void syncMallSession(String newUrl) {
        if (mallSynced || TextUtils.isEmpty(newUrl)) {
            return;
        }
        if (newUrl.startsWith("http://shop.example")
                || newUrl.startsWith("https://pay.example")) {
            WebCookieSync.syncSessionCookies(activity);
            mallSynced = true;
        }
    }

    private boolean needsFileUriConversion() {
        // The containment runs backwards: the trimmed, upper-cased model name matches when it is
        // any substring of the constant, not only the full name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !"M1 NOTE".contains(Build.MODEL.trim().toUpperCase());
    }

    private boolean needsLegacyUriParse() {
        // True only at exactly API 19 on the matched model, so at API 19 exactly one of this check
        // and needsFileUriConversion holds.
        boolean needs = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
        return "M1 NOTE".contains(Build.MODEL.trim().toUpperCase()) && needs;
    }

    // Honeycomb and later hide the on-screen zoom buttons through the settings method, and older
    // releases use the private-field approach. Because configureWebView keeps built-in zoom
    // enabled, pinch zoom still works.
    private void applyZoomSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebSettings webSettings = webView.getSettings();
            disableDisplayZoomControls(webSettings, new Object[]{false});
        } else {
            disableZoomControls(webView);
        }
    }

    private String getWebCachePath() {
        File cacheDirPath;
        // Uses the external cache dir when the SD card is mounted and a private app dir otherwise,
        // each with a .webcache subfolder that is created when missing.
        if (EnvUtil.isSdCardMounted()) {
            cacheDirPath = new File(activity.getExternalCacheDir(), ".webcache");
        } else {
            cacheDirPath = new File(activity.getDir("cache", Context.MODE_PRIVATE), ".webcache");
        }
        if (!cacheDirPath.exists()) {
            cacheDirPath.mkdirs();
        }
        return cacheDirPath.getAbsolutePath();
    }

    // Picks an image of any type, and the result returns under REQUEST_CODE_FILECHOOSER_GALLERY.
    final void openImagePicker() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_FILECHOOSER_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openCamera() {
        // Without mounted external storage it only shows a toast and starts no activity.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToast(activity, "没有SD卡");
        } else {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String dirPath = activity.getExternalCacheDir() + "/web/";
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Reuses one fixed file name and deletes any earlier capture first, so each upload
            // writes a fresh image to the same place.
            file = new File(file, "upload_img.jpg");
            if (file.exists()) {
                file.delete();
            }
            cameraImageUri = Uri.fromFile(file);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intentFromCapture, REQUEST_CODE_FILECHOOSER_CAMERA);
        }
    }

    final void openFilePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts any MIME type. Any exception from starting the chooser becomes a failure
            // toast.
            intent.setType("*/*");
            startActivityForResult(createChooserIntent(intent, getString(R.string.web_select_file)),
                    REQUEST_CODE_FILECHOOSER_FILE);
        } catch (Exception e) {
            ToastUtil.showToastById(activity, R.string.web_open_file_failed);
        }
    }

    // Enables JavaScript, zoom, the DOM database, file access and the app cache, whose size comes
    // from getAppCacheMaxSize and whose location from getWebCachePath. The user agent is replaced
    // by the app version tag, and cache-first loading is used when offline.
    protected void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(getAppCacheMaxSize());
        settings.setAppCachePath(getWebCachePath());
        settings.setUserAgentString(AppUtils.getAppVersionTag());
        if (EnvUtil.isNetworkAvailable(activity)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    protected void notifyProgress(WebView view, int progress) {
        if (listener != null) {
            listener.onProgress(view, progress);
        }
    }

    // Hides the progress bar and the page, shows the error view, then tells the listener.
    protected void showNetError(WebView view, int errorCode, String description, String failingUrl) {
        progressBar.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    protected void notifyPageFinished(WebView view, String url) {
        // Only a finish with loadState 0 brings the WebView back over the error view. The listener
        // hears every finish along with the current state.
        if (loadState == 0) {
            netErrorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onPageFinished(view, url, loadState);
        }
    }

    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {

        // Cookies are synced before the request goes out so it can carry them. url is recorded
        // because handleMessage reports it on message 3.
        syncMallSession(url);
        this.url = url;
        webView.loadUrl(url);
    }

    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    // Back navigates within the WebView history instead of leaving. If the error view is showing,
    // message 2 hides it 600 ms later, and 500 ms later message 3 reports the page start and title
    // of the page gone back to. Pending messages 2 and 3 are removed first, so rapid presses
    // produce one report. Returns false when there is no history, leaving the key to the caller.
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            webView.setVisibility(View.VISIBLE);
            handler.removeMessages(2);
            if (netErrorView.getVisibility() != View.GONE) {
                handler.sendEmptyMessageDelayed(2, 600L);
            }
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 500L);
            return true;
        } else {
            return false;
        }
    }

    protected long getAppCacheMaxSize() {
        // 5 * 1024 * 1024 = 5242880 bytes, and subclasses may return a different limit.
        return 5 * 1024 * 1024;
    }

    protected String normalizeUrl(String url) {
        // At API 10 and below the URL passes through EnvUtil.adaptLegacyUrl, and newer releases
        // return it unchanged.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            return EnvUtil.adaptLegacyUrl(url);
        } else {
            return url;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public String getPageTitle() {
        return webView.getTitle();
    }

    public void reloadPage() {
        webView.reload();
    }

    public void stopPageLoading() {
        // onDestroy calls this after the WebView is destroyed, so exceptions are ignored.
        try {
            webView.stopLoading();
        } catch (Exception e) {
        }
    }

    protected void finishOnBack() {
        // Acts only when closeOnBack is set and the activity is not already finishing.
        if (closeOnBack) {
            if (!activity.isFinishing()) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                netErrorView.setVisibility(View.GONE);
                break;
            case 3:
                if (listener != null) {
                    // Reports the url last loaded through this fragment, with the WebView's
                    // current URL given for both current and back URL.
                    listener.onPageStarted(webView, url, getCurrentUrl(), getCurrentUrl());
                    listener.onReceivedTitle(webView, getPageTitle());
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri selectedUri;
        // A RESULT_OK for REQUEST_CODE_LOCATION_SETTINGS reloads the page and answers any pending
        // upload with null.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK) {
            reloadPage();
            deliverFileResult(null);
        } else {
            // With no upload pending, the result goes to the default handling untouched.
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_FILECHOOSER_CAMERA:
                    // Camera results ignore data and use the EXTRA_OUTPUT URI, and a cancelled
                    // capture gives null.
                    selectedUri = (resultCode != Activity.RESULT_OK) ? null : cameraImageUri;
                    selectedUri = convertUri(selectedUri);
                    break;
                case REQUEST_CODE_FILECHOOSER_GALLERY:
                case REQUEST_CODE_FILECHOOSER_FILE:
                    // data.getData() is used only for RESULT_OK with non-null data, then passed
                    // through toFileUri.
                    selectedUri = (data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
                    selectedUri = toFileUri(selectedUri);
                    break;
                default:
                    selectedUri = null;
                    break;
            }

            // Each path here answers the callback once, with the file URI or null, so the WebView
            // can start another upload. A null result is also passed on to the superclass.
            if (selectedUri != null) {
                deliverFileResult(selectedUri);
            } else {
                deliverFileResult(null);
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists before onViewCreated, so the chrome client can post progress messages
        // from the first load.
        handler = new CallbackHandler();
        handler.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_web_query, container, false);
    }

    private void destroyWebView() {
        try {
            // The clients are detached before destroy so no callbacks reach this fragment
            // afterwards, and errors are ignored.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Pending hide messages are removed, the handler's callback is cleared and the listener is
        // dropped, so later events do not reach the destroyed views or the caller.
        destroyWebView();
        super.onDestroy();
        stopPageLoading();
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.clearCallback();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPageLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets activity and the view fields that the rest of this class and the chrome client
        // read.
        activity = getActivity();
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        progressBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) view.findViewById(R.id.web_view);
        // The page starts at 20 percent scale.
        webView.setInitialScale(20);
        webView.setDownloadListener(downloadListener);

        netErrorView = view.findViewById(R.id.net_error_view);
        refreshButton = view.findViewById(R.id.refresh_btn);
        netErrorView.setVisibility(View.GONE);

        refreshButton.setOnClickListener(refreshClickListener);

        EnvUtil.initWebView(webView);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CustomerWebChromeClient(this));

        applyZoomSettings();

        // Settings are applied after the clients are attached and before the first load. This
        // initial load bypasses syncMallSession, unlike the public loadUrl.
        configureWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
