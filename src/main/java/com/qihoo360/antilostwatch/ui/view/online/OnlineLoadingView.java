/*
 * Overlay for an online list that switches between a loading spinner, a retry prompt and a no-data
 * message. Each show method makes the overlay visible, shows one child and hides the other two.
 * Child references stay null until findViews runs after the children exist, and each show method
 * skips any child that is missing. A tap on the retry image reaches the registered OnRetryListener
 * through RetryClickListener.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

public class OnlineLoadingView extends FrameLayout {

    private LoadingProgressView loadingBar = null;
    private ImageView retryImage = null;
    private View retryView = null;
    /**
     * Package-private so RetryClickListener can read it when the click happens; while it is null,
     * retry taps are ignored.
     */
    OnRetryListener clickListener = null;

    /**
     * Tip that showLoading passes to the spinner; it stays null until findViews loads the default
     * loading string.
     */
    private String loadingText = null;

    public Context context = null;

    private View noDataView = null;
    private TextView noDataTextView = null;
    private TextView retryTextView = null;

    private OnClickListener retryClickListener = new RetryClickListener(this);

    public OnlineLoadingView(Context context) {
        this(context, null);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must run after the children are inflated and before any show method; AbsOnlineView calls it
     * while binding the overlay.
     */
    public void findViews() {
        loadingBar = (LoadingProgressView) findViewById(R.id.loading_bar);
        retryView = (View) findViewById(R.id.retry);
        retryImage = (ImageView) findViewById(R.id.retry_image);
        loadingText = context.getResources().getString(R.string.loading);
        noDataView = findViewById(R.id.no_data);
        noDataTextView = (TextView) findViewById(R.id.no_data_tips);
        retryTextView = (TextView) findViewById(R.id.retry_tips);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.showLoading(loadingText);
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    public void showRetry() {
        setVisibility(View.VISIBLE);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            loadingBar.hideLoading();
        }
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
            if (retryImage != null) {
                // Only the image takes the retry tap, and its listener is attached the first time
                // the retry state is shown.
                retryImage.setOnClickListener(retryClickListener);
            }
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    public void showNoData() {
        setVisibility(View.VISIBLE);
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            loadingBar.hideLoading();
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * Only this overlay is hidden and the spinner stopped; the children keep their visibility
     * until the next show call.
     */
    public void hideAll() {
        setVisibility(View.GONE);
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
    }

    public void setLoadingTip(String loadingText) {
        // A call made before findViews has set a default tip is dropped. The new tip appears on
        // the next showLoading, not on a spinner already running. Passing null here blocks every
        // later change.
        if (this.loadingText != null) {
            this.loadingText = loadingText;
        }
    }

    public void setNoDataTips(String noDataTips) {
        if (noDataTextView != null) {
            noDataTextView.setText(noDataTips);
        }
    }

    /**
     * Overload that takes an OnRetryListener; unlike View.setOnClickListener, it does not make
     * this view clickable.
     */
    public void setOnClickListener(OnRetryListener listener) {
        clickListener = listener;
    }

    public void setRetryTips(String retryTips) {
        if (retryTextView != null) {
            retryTextView.setText(retryTips);
        }
    }

}
