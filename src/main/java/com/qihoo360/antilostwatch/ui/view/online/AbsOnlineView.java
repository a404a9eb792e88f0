/*
 * Abstract base for views that fetch a list online and show it in a ListView inside an inflated
 * root layout that carries a loading overlay. Outside edit mode the constructor gets the
 * SettingsStore instance, creates a WatchMessageQueue and runs init. init creates the handler,
 * inflates the subclass layout, lets the subclass set up its list, and then wires the overlay's
 * retry tap to reload. Results arrive as OnlineViewHandler messages, which call the abstract
 * loaded and refreshed hooks, removeFooter or showTip on the thread that built the view.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.WatchMessageQueue;
import com.qihoo360.antilostwatch.ui.view.BaseView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbsOnlineView extends BaseView {

    protected Context viewContext = null;
    protected SettingsStore accountManager = null;
    protected WatchMessageQueue localStore = null;

    protected View rootView = null;
    protected ListView listView = null;
    protected View footerView = null;

    protected OnlineLoadingView loadingView = null;

    protected OnlineViewHandler handler = null;

    protected long pageSize = 20;

    protected AtomicBoolean loading = new AtomicBoolean(false);
    protected AtomicBoolean noMore = new AtomicBoolean(false);
    protected AtomicLong lastRequestTime = new AtomicLong(0);
    protected String keyword = "";
    protected AtomicBoolean refreshing = new AtomicBoolean(false);

    private final Object lock = new Object();

    protected AtomicBoolean empty = new AtomicBoolean(false);
    private boolean destroyed = false;
    protected AtomicBoolean failed = new AtomicBoolean(false);

    private BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);

    public AbsOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        // In a layout editor preview nothing is inflated or fetched, so the subclass hooks are
        // never called and the view fields stay null.
        if (!isInEditMode()) {
            accountManager = SettingsStore.getInstance(context);
            localStore = new WatchMessageQueue(context);
            init();
        }
    }

    final void reload() {
        // 重新加载
        requestData();
    }

    private void init() {
        handler = new OnlineViewHandler(this);
        inflateRootView();
        // initListView runs after the root is inflated, so subclasses can look up their list
        // inside rootView.
        initListView();
        // Binding comes last and is optional: if the root layout has no online_loading_view,
        // loadingView stays null and each tip setter does nothing.
        bindLoadingView();
    }

    private void inflateRootView() {
        // Inflating with no parent drops the root layout's own layout params, so the MATCH_PARENT
        // params below decide its size.
        rootView = inflater.inflate(getRootViewResID(), null);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, lps);
    }

    private void bindLoadingView() {
        loadingView = (OnlineLoadingView) rootView
                .findViewById(R.id.online_loading_view);
        if (loadingView != null) {
            loadingView.findViews();
            loadingView.setOnClickListener(new ReloadClickListener(this));
        }
    }

    /**
     * Called by handler message 0; it does nothing until a subclass has set both footerView and
     * listView.
     */
    final void removeFooter() {
        if (footerView != null && listView != null) {
            listView.removeFooterView(footerView);
        }
    }

    protected abstract void loadPage(int page);

    protected abstract void onDataLoaded(OnlineListData data);

    protected abstract void onPageLoaded(OnlineListPageData data);

    /**
     * The default does nothing; handler message 5 calls it, with showFooter true only when arg1 is
     * 1.
     */
    protected void showTip(String tipText, boolean showFooter) {
    }

    protected abstract void onDataRefreshed(OnlineListData data);

    protected abstract void onPageRefreshed(OnlineListPageData data);

    /**
     * OnlineViewHandler checks this before each message and drops its owner once it returns true.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    protected abstract void initListView();

    protected void requestData() {
        if (!CommonUtils.isNetworkAvailable(viewContext)) {
            // The offline error is only shown; loading page 0 still goes ahead.
            ErrorHelper.showError(viewContext, -10);
        }
        loadPage(0);
    }

    protected abstract int getRootViewResID();

    protected void setLoadingTip(String tip) {
        if (loadingView != null) {
            loadingView.setLoadingTip(tip);
        }
    }

    public void setNoDataTips(String noDataTips) {
        if (loadingView != null) {
            loadingView.setNoDataTips(noDataTips);
        }
    }

    public void setRetryTips(String retryTips) {
        if (loadingView != null) {
            loadingView.setRetryTips(retryTips);
        }
    }

}
