package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.resource.StyleableIds;
import com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout;

/**
 * Vertical container of a refreshable view with a loading header above it and a loading footer
 * below, both hidden by negative padding. Pulling down at the start (mode 1) or up at the end
 * (mode 2; 3 allows both) scrolls the container to show the header or footer; releasing past its
 * height starts a refresh and calls the refresh listener, otherwise it scrolls back.
 * onRefreshComplete scrolls back when the work is done.
 */
public abstract class PullToRefreshBase extends LinearLayout implements RefreshCallback {

    static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    static final int MODE_PULL_UP_TO_REFRESH = 2;
    static final int MODE_BOTH = 3;

    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;
    static final int MANUAL_REFRESHING = 3;

    static final float FRICTION = 2.0f;

    protected View refreshableView;

    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    private int currentMode;
    private int state = PULL_TO_REFRESH;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean isBeingDragged = false;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private final int touchSlop;
    private int headerHeight;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private RefreshListener refreshListener;
    private final Handler handler = new Handler();
    private SmoothScrollRunnable currentSmoothScrollRunnable;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PullToRefresh);
        mode = a.getInteger(StyleableIds.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
        currentMode = (mode != MODE_BOTH) ? mode : MODE_PULL_DOWN_TO_REFRESH;

        // The refreshable view may read getMode while it is created.
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        String pull = label(a, StyleableIds.PullToRefresh_headerPullText, context, R.string.pull_to_refresh_pull_label);
        String release = label(a, StyleableIds.PullToRefresh_headerReleaseText, context, R.string.pull_to_refresh_release_label);
        String refreshing = label(a, StyleableIds.PullToRefresh_headerRefreshText, context,
                R.string.pull_to_refresh_refreshing_label);
        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, release, pull, refreshing);
            addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            String footerPull = label(a, StyleableIds.PullToRefresh_footerPullText, context, R.string.pull_to_refresh_pull_label);
            String footerRelease = label(a, StyleableIds.PullToRefresh_footerReleaseText, context,
                    R.string.pull_to_refresh_release_label);
            String footerRefreshing = label(a, StyleableIds.PullToRefresh_footerRefreshText, context,
                    R.string.pull_to_refresh_refreshing_label);
            footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, footerRelease, footerPull, footerRefreshing);
            addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (a.hasValue(StyleableIds.PullToRefresh_headerTextColor)) {
            int color = a.getColor(StyleableIds.PullToRefresh_headerTextColor, 0xFF000000);
            if (headerLayout != null) {
                headerLayout.setTextColor(color);
            }
            if (footerLayout != null) {
                footerLayout.setTextColor(color);
            }
        }
        Drawable headerBackground = a.getDrawable(StyleableIds.PullToRefresh_headerBackground);
        if (headerBackground != null) {
            setBackgroundDrawable(headerBackground);
        }
        Drawable viewBackground = a.getDrawable(StyleableIds.PullToRefresh_adapterViewBackground);
        if (viewBackground != null) {
            refreshableView.setBackgroundDrawable(viewBackground);
        }
        a.recycle();

        measureLoadingLayouts();
    }

    private static String label(TypedArray a, int index, Context context, int fallback) {
        String text = a.getString(index);
        return text != null ? text : context.getString(fallback);
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Adds the refreshable view taking all the height left by header and footer.
     */
    protected void addRefreshableView(Context context, View view) {
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    private void measureLoadingLayouts() {
        LoadingLayout layout = headerLayout != null ? headerLayout : footerLayout;
        if (layout == null) {
            headerHeight = 0;
        } else {
            layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerHeight = layout.getMeasuredHeight();
        }
        // Negative padding keeps header and footer just outside the visible area.
        setPadding(getPaddingLeft(), headerLayout != null ? -headerHeight : 0, getPaddingRight(),
                footerLayout != null ? -headerHeight : 0);
    }

    public final View getRefreshableView() {
        return refreshableView;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * The edge of the current or last pull: 1 for the start, 2 for the end.
     */
    protected final int getCurrentMode() {
        return currentMode;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public final void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Shows the refreshing header as if the user had pulled; the listener is not called.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setRefreshingInternal(true);
            state = MANUAL_REFRESHING;
        }
    }

    @Override
    public final void onRefreshComplete() {
        if (state != PULL_TO_REFRESH) {
            updateUiForMode();
        }
    }

    /**
     * Back to the idle state: labels reset and the container scrolled back to 0.
     */
    protected void updateUiForMode() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (headerLayout != null) {
            headerLayout.reset();
        }
        if (footerLayout != null) {
            footerLayout.reset();
        }
        smoothScrollTo(0);
    }

    protected void setRefreshingInternal(boolean doScroll) {
        state = REFRESHING;
        if (headerLayout != null) {
            headerLayout.refreshing();
        }
        if (footerLayout != null) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
        }
    }

    final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int y) {
        if (currentSmoothScrollRunnable != null) {
            currentSmoothScrollRunnable.stop();
        }
        if (getScrollY() != y) {
            currentSmoothScrollRunnable = new SmoothScrollRunnable(this, handler, getScrollY(), y);
            handler.post(currentSmoothScrollRunnable);
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullStart();
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullEnd();
            case MODE_BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float dy = y - lastMotionY;
                    float dx = Math.abs(event.getX() - lastMotionX);
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = MODE_PULL_DOWN_TO_REFRESH;
                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= -1f
                                && isReadyForPullEnd()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = MODE_PULL_UP_TO_REFRESH;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == RELEASE_TO_REFRESH && refreshListener != null) {
                        setRefreshingInternal(true);
                        refreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Follows the finger at half speed and switches the label once the header is fully out.
     */
    private void pullEvent() {
        int newHeight;
        int oldHeight = getScrollY();
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        setHeaderScroll(newHeight);
        if (newHeight != 0) {
            LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
            if (layout == null) {
                return;
            }
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                layout.pullToRefresh();
            }
        }
        if (oldHeight != newHeight) {
            invalidate();
        }
    }
}
