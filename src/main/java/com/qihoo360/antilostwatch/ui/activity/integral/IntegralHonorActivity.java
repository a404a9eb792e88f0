/*
 * Screen that shows one badge image for a child user and lets the user share it. onCreate reads
 * the child uid, image URL and badge name from the intent, looks up the user, then builds the view
 * and starts loading the image. Loading goes through a Volley queue and the shared LRU cache, and
 * HonorImageListener calls back into loadImage and hideLoading when a request ends. Sharing stays
 * disabled until the image is in the cache, and onDestroy detaches the listener and stops the
 * queue, so late responses no longer reach loadImage.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.share.ShareContent;
import com.qihoo360.antilostwatch.ui.activity.share.ShareListActivity;

import java.io.File;

public class IntegralHonorActivity extends ScrollerBaseUIActivity {

    /**
     * User found for the intent's uid; the screen finishes in onCreate when there is none.
     */
    private User user;
    private String imageUrl;
    private String badgeName;

    private ImageView imageView;
    private Button shareButton;
    private LoadingDialog loadingDialog;

    private LruImageCache imageCache = null;
    private ImageToFileLoader imageLoader = null;
    private HonorImageListener honorImageListener;
    private RequestQueue requestQueue = null;

    /**
     * Starts with no user, cache, loader, queue or listener; all of them are set in onCreate and
     * initViews.
     */
    public IntegralHonorActivity() {
        this.user = null;
        this.imageCache = null;
        this.imageLoader = null;
        this.requestQueue = null;
        this.honorImageListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty uid, or a uid that matches no user, closes the screen before any view
        // is built.
        String childUid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(childUid)) {
            finish();
            return;
        }

        this.user = CommonUtils.findUser(getDbHelper(), hostActivity, childUid);
        if (this.user == null) {
            finish();
            return;
        }

        // Image URL and badge name are used as given by loadImage and share; neither is checked
        // here.
        this.imageUrl = getIntent().getStringExtra("img_url");
        this.badgeName = getIntent().getStringExtra("badge_name");

        setHeaderTitle(R.string.integral_honor_title);

        View mainView = layoutInflater.inflate(R.layout.layout_integral_honor_acitvity, null);
        addMainView(mainView);
        setBackListener();
        setMenuVisibility(true);
        initViews(mainView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching first makes any response that arrives after destroy skip loadImage; stopping
        // the queue halts pending requests.
        if (this.honorImageListener != null) {
            this.honorImageListener.detach();
        }
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
        // The dialog is dismissed so it is not left attached to a destroyed window.
        hideLoading();
    }

    private void initViews(final View mainView) {
        // Queue, cache, listener and loader are wired here, and the listener is set as the
        // loader's default, so loadImage passes no listener of its own.
        this.requestQueue = Volley.newRequestQueue(hostActivity, null, 1);
        this.imageCache = LruImageCache.getInstance();
        this.honorImageListener = new HonorImageListener(this, this);
        this.imageLoader = new ImageToFileLoader(this.requestQueue, this.imageCache);
        this.imageLoader.setDefaultImageListener(this.honorImageListener);

        this.imageView = (ImageView) mainView.findViewById(R.id.image);
        this.shareButton = (Button) mainView.findViewById(R.id.share);
        this.shareButton.setOnClickListener(new HonorShareClickListener(this));

        // Runs after the views are found, because loadImage writes to imageView and shareButton.
        loadImage();
    }

    private void setBackListener() {
        setBackClickListener(new HonorBackClickListener(this));
    }

    /**
     * Creates the dialog once and reuses it; a null message falls back to the standard loading
     * text, and any exception is swallowed, leaving no dialog and no error.
     */
    private void showLoading(final String message) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(hostActivity);
                // Not cancelable, so back cannot dismiss it; it stays until hideLoading runs.
                loadingDialog.setCancelable(false);
            }
            String msg = message;
            if(msg==null) {
                msg = hostActivity.getString(R.string.loading_msg);
            }
            loadingDialog.setLoadingText(msg);
            // Repeated calls only update the text instead of showing the dialog again.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog was created or it is not showing; exceptions from dismiss are
     * swallowed.
     */
    final void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds share content for the badge: the cached image file if it exists, else a default
     * drawable, plus text naming the badge, a fixed link and an icon, then opens the share list.
     */
    final void share() {
        ShareContent shareContent = new ShareContent();
        String sharePicPath = BitmapUtils
                .getBitmapCachePath(hostActivity, imageUrl);
        File shareFile = new File(sharePicPath);
        // For example, a share made before the image has been cached uses the default drawable.
        if (!shareFile.exists()) {
            shareContent.setImageResId(R.drawable.share_child_care_default);
        } else {
            shareContent.setImagePath(sharePicPath);
        }
        // The type and the link are the same for every badge.
        shareContent.setType(0);
        shareContent.setContent(getString(
                        R.string.integral_honor_share_content, badgeName));
        shareContent.setUrl("http://baby.example");
        shareContent
                .setIconRes(R.drawable.share_adge_default);
        ShareListActivity.start(hostActivity, shareContent);
    }

    /**
     * When the cache holds the image, shows it at once and enables sharing; otherwise it requests
     * the image, disables sharing and shows the loading dialog until the listener calls back.
     */
    public void loadImage() {
        // The cast holds because initViews builds the loader with the LruImageCache instance.
        final LruImageCache cache = (LruImageCache) imageLoader.getImageCache();
        if (cache.isCache(imageUrl)) {
            imageView.setImageBitmap(cache.getBitmap(imageUrl));
            shareButton.setEnabled(true);
        } else {
            imageLoader.get(imageUrl, null);
            shareButton.setEnabled(false);
            showLoading(null);
        }
    }
}
