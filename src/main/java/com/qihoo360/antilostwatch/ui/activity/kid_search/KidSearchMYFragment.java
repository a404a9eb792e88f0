/*
 * Shows the kid-search entries in a pull-to-refresh list with paging. When the view is created,
 * rows cached in the local database are shown and a refresh is queued 500 ms later as message 1;
 * if there are no cached rows, the first page of 20 is requested. Queries run one at a time in a
 * KidSearchQueryTask, and the option code given to KidSearchQueryCallback matches the codes
 * handleResult switches on. Scrolling to the end while idle asks for pages of 10 after the
 * adapter's last id. Observable notifications become a debounced reload, or one deferred to
 * onResume while the fragment is not shown.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.supports.PTR.external.RefreshableListView;
import com.qihoo360.antilostwatch.ui.activity.kid_search.request.KidSearchQueryTask;
import com.qihoo360.antilostwatch.ui.activity.kid_search.request.SearchListRequest;
import com.qihoo360.antilostwatch.ui.activity.web.FindH5WebActivity;
import com.qihoo360.antilostwatch.ui.view.online.LoadingProgressView;
import com.qihoo360.antilostwatch.ui.view.online.OnlineLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class KidSearchMYFragment extends Fragment implements Handler.Callback, OnScrollListener, Observer {

    protected RefreshableListView refreshList = null;
    protected ListView listView = null;
    protected KidSearchAdapter adapter = null;
    protected KidSearchQueryTask requestTask = null;
    protected OnlineLoadingView loadingView = null;
    protected LruImageCache imageCache = LruImageCache.getInstance();
    protected ImageToFileLoader imageLoader = null;
    protected RequestQueue requestQueue = null;
    protected PhotoLoadListener imageListener = null;
    protected Activity activity = null;
    protected MyDBHelper dbHelper = null;
    protected CallbackHandler handler = null;
    protected boolean pendingReload = false;
    /**
     * Whether another page may exist; loadNextPage asks for more only while this is true.
     */
    private AtomicBoolean hasMore = new AtomicBoolean(false);
    LoadingProgressView footerProgress = null;
    private ItemCountListener loadListener = new KidSearchCountListener(this);
    /**
     * The last values from onScroll, read by onScrollStateChanged to tell whether the end of the
     * list is in view.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 8;
    private int totalItemCount = 0;
    private int scrollState = 0;

    // option: 1 = initial load, 2 = refresh, anything else = next page
    final void handleResult(int option, int status, ArrayList results) {
        // Status 100 is the only success code. In each branch a success with results hands them to
        // cacheResults.
        switch (option) {
            case 1:
                // A failed first load keeps the list hidden and shows the retry view, whose
                // listener repeats requestPage(1, 20).
                if (status != 100) {
                    loadingView.showRetry();
                    ErrorHelper.showError(activity, status);
                } else {
                    loadingView.hideAll();
                    refreshList.onRefreshComplete();
                    refreshList.setVisibility(View.VISIBLE);
                    adapter.setItems(results);
                    int count = adapter.getLastId();
                    boolean bool = count >= 20;
                    setHasMore(bool);
                    cacheResults(results);
                }
                break;
            case 2:
                // A refresh closes the pull indicator whatever the outcome, unlike a first load,
                // which keeps the list hidden on failure.
                loadingView.hideAll();
                refreshList.onRefreshComplete();

                if (status != 100) {
                    ErrorHelper.showError(activity, status);
                } else {
                    adapter.setItems(results);
                    int count = adapter.getLastId();
                    boolean bool = count >= 20;
                    setHasMore(bool);
                    cacheResults(results);
                }
                break;
            default:
                // Next-page results always hide the footer spinner, whether they succeed or fail.
                footerProgress.hideLoading();
                footerProgress.setVisibility(View.INVISIBLE);

                if (status != 100) {
                    ErrorHelper.showError(activity, status);
                    // After a failed page, hasMore stays true, so coming to rest at the end again
                    // retries the same page.
                    setHasMore(true);
                } else {
                    if (results != null && results.size() > 0) {
                        adapter.appendItems(results);
                        // A full page of 10, the length loadNextPage requests, may have more
                        // behind it; for example, 10 rows keeps paging on, while 7 rows ends it.
                        boolean bool = results.size() >= 10;
                        setHasMore(bool);
                    } else {
                        // An empty or null success ends paging, and setHasMore(false) collapses
                        // the footer.
                        setHasMore(false);
                    }
                }
                break;
        }
    }

    /**
     * Entries of kid_type 1 open the native detail screen with kid_id. Every other type opens the
     * web detail page, with the entry id in the search_id query.
     */
    void openKidDetail(KidSearchInfo info) {
        switch (info.getKidType()) {
            case 1: {
                Intent intent = new Intent(activity, KidSearchDetailActivity.class);
                intent.putExtra("kid_id", info.getId());
                activity.startActivity(intent);
                ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
            }
            break;
            default:
                FindImgUrlItem item = new FindImgUrlItem();
                // %1$d needs getId to return an integral type; any other type makes String.format
                // throw IllegalFormatConversionException.
                item.setTargetUrl(String.format("http://app.example/searchkid/detail?search_id=%1$d", info.getId()));
                Intent intent = new Intent(activity, FindH5WebActivity.class);
                intent.putExtra("intent_img_url_item_key", item);
                activity.startActivity(intent);
                ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
                break;
        }
    }

    /**
     * Null or empty results start no thread. Otherwise the list goes to SaveKidSearchInfoTask on a
     * new, unpooled thread, keeping database work off the UI thread.
     */
    private void cacheResults(ArrayList results) {
        if (results == null || results.size() == 0) {
            return;
        }

        Thread thread = new Thread(new SaveKidSearchInfoTask(this, results));
        thread.start();
    }

    /**
     * Builds the queue and the file-backed image loader shared with the adapter. PhotoLoadListener
     * is kept in a field so onDestroy can detach it.
     */
    private void initVolley() {
        requestQueue = Volley.newRequestQueue(activity, null, 1);
        imageLoader = new ImageToFileLoader(requestQueue, imageCache);
        imageListener = new PhotoLoadListener(this);
        imageLoader.setDefaultImageListener(imageListener);
    }

    /**
     * Must run before listView.setAdapter, as onViewCreated does, because older Android versions
     * refuse addFooterView after an adapter is set. The footer starts INVISIBLE and so still takes
     * up its space.
     */
    private void initFooter() {
        View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_loading_more, null);
        footerProgress = (LoadingProgressView) footer.findViewById(R.id.pull_to_refresh_progress);
        listView.addFooterView(footer);
        footerProgress.setVisibility(View.INVISIBLE);
    }

    final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes no request while a query runs or when the list is empty (lastId 0). For example, with
     * lastId 512, 20 joined kids and hasMore true, it calls requestMore(512, 10).
     */
    private void loadNextPage() {
        if (requestTask != null && requestTask.currentStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        int lastId = adapter.getLastId();
        if (lastId != 0) {
            int count = adapter.countJoinKids();
            if (count >= 20
                    && hasMore.get()) {
                requestMore(lastId, 10);
            }
        }
    }

    /**
     * Returns kid_type 1 rows ahead of kid_type 0 rows, or null if any database call throws;
     * onViewCreated treats null like an empty cache and goes to the network.
     */
    protected List loadCachedKidSearches() {
        List<KidSearchInfo> results = new ArrayList();
        try {
            RuntimeExceptionDao kidDao = getDbHelper().getKidSearchInfoDao();

            // entries with kid_type 1 first, then those with kid_type 0, each newest first
            List<KidSearchInfo> activity = kidDao.queryBuilder().orderBy("issue_time", false).where().eq("kid_type", 1).query();
            if (activity != null) {
                results.addAll(activity);
            }

            List<KidSearchInfo> lost = kidDao.queryBuilder().orderBy("issue_time", false).where().eq("kid_type", 0).query();
            if (lost != null) {
                results.addAll(lost);
            }
        } catch (Exception e) {
            e.printStackTrace();
            results = null;
        }
        return results;
    }

    /**
     * Only turning the flag off touches the footer, setting it to GONE; the next-page branch of
     * handleResult sets it back to INVISIBLE.
     */
    protected void setHasMore(boolean value) {
        hasMore.set(value);
        if (!value) {
            footerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false, and starts nothing, if a query is already running. Both callers use that
     * result: RefreshListener closes the pull indicator, and handleMessage skips setRefreshing.
     */
    protected boolean requestPage(int option, int length) {
        // Drops any queued reload message so a delayed refresh does not fire right after this
        // request.
        handler.removeMessages(1);
        if (requestTask != null && requestTask.currentStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }

        // The kid_type 1 request carries no paging parameters; only the kid_type 0 request is
        // paged, always from id 0 with the given length. Both run in a single task.
        SearchListRequest request3 = new SearchListRequest(1);
        SearchListRequest request2 = new SearchListRequest(0);
        request2.putParam("last_search_id", 0);
        request2.putParam("length", length);

        requestTask = new KidSearchQueryTask(activity);
        requestTask.setCallback(new KidSearchQueryCallback(this, option, request3, request2));
        requestTask.execute(request3, request2);
        return true;
    }


    /**
     * Obtains the OrmLite helper lazily, at most once per fragment, so the single releaseHelper
     * call in onDestroy balances the single getHelper call.
     */
    public MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(activity.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    /**
     * Queries kid_type 0 only. The option code 3 sends the outcome to the next-page branch of
     * handleResult.
     */
    protected boolean requestMore(int lastId, int length) {
        handler.removeMessages(1);
        if (requestTask != null && requestTask.currentStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }

        SearchListRequest activityRequest = new SearchListRequest(0);
        activityRequest.putParam("last_search_id", lastId);
        activityRequest.putParam("length", length);
        requestTask = new KidSearchQueryTask(activity);
        requestTask.setCallback(new KidSearchQueryCallback(this, 3, activityRequest));
        requestTask.execute(activityRequest);
        return true;
    }

    /**
     * Message 1 is the delayed reload. It refreshes 20 rows as option 2, and shows the pull
     * indicator only if the request actually started.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (requestPage(2, 20)) {
                    refreshList.setRefreshing();
                    return false;
                }
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists before any view, so notifications that arrive early can still post
        // the reload message.
        handler = new CallbackHandler();
        handler.setCallback(this);
        KidSearchObservable.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_kid_my_issue_fragment, container, false);
    }

    /**
     * Tears down in this order: flags any running task as cancelled, detaches the image listener,
     * releases the helper, unregisters the observer, and removes and unhooks the reload message.
     * Only then does it stop Volley. If the view was never created, imageLoader and footerProgress
     * are null, and the resulting exception is swallowed by the empty catch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestTask != null && requestTask.currentStatus() == AsyncTask.Status.RUNNING) {
            requestTask.setCancelled(true);
        }

        if (imageListener != null) {
            imageListener.detach();
        }

        if (dbHelper != null) {
            // Matches the one getHelper call made in getDbHelper; dbHelper is nulled so the helper
            // is not released twice.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

        KidSearchObservable.getInstance().deleteObserver(this);

        handler.removeMessages(1);
        handler.clearCallback();

        try {
            if (requestQueue != null) {
                requestQueue.cancelAll(new CancelAllFilter(this));
                requestQueue.stop();
                requestQueue = null;
            }
            imageLoader.close();
            imageLoader.setDefaultImageListener(null);
            footerProgress.hideLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A notification that came while the fragment was hidden is replayed here as a reload 500
        // ms later. The flag is cleared either way.
        if (pendingReload) {
            handler.sendEmptyMessageDelayed(1, 500L);
        }
        pendingReload = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Acts only when a scroll comes to rest. The counts from onScroll include the footer view, so
     * with first 15, visible 6 and total 21, 15 + 6 equals 21 and the next page is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollState != OnScrollListener.SCROLL_STATE_IDLE
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && visibleItemCount > 0) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                loadNextPage();
            }
        }
        this.scrollState = scrollState;
    }

    /**
     * The activity is captured here, so the loaders, database helper and intents all depend on the
     * view having been created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        refreshList = (RefreshableListView) view.findViewById(R.id.item_list);
        refreshList.setDisableScrollingWhileRefreshing(false);
        refreshList.setOnScrollListener(this);

        loadingView = (OnlineLoadingView) view.findViewById(R.id.online_loading_view);
        listView = (ListView) refreshList.getRefreshableView();

        loadingView.findViews();
        loadingView.setNoDataTips(getString(R.string.kid_list_empty_text));
        loadingView.setOnClickListener(new RetryLoadListener(this));

        initVolley();
        initFooter();

        adapter = new KidSearchAdapter(activity, imageLoader);
        adapter.setListener(loadListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));


        refreshList.setOnRefreshListener(new RefreshListener(this));

        List localKids = loadCachedKidSearches();
        if (localKids != null && localKids.size() > 0) {
            // Cached rows show at once, and the network refresh follows 500 ms later through
            // handleMessage.
            handler.sendEmptyMessageDelayed(1, 500L);
            loadingView.hideAll();
            refreshList.setVisibility(View.VISIBLE);
            adapter.setItems(localKids);
            // With cached data, paging is gated by the count of joined kids rather than by the
            // last id.
            boolean bool = adapter.countJoinKids() >= 20;
            setHasMore(bool);
        } else {
            refreshList.setVisibility(View.GONE);
            // With no cache, the list stays GONE until handleResult's first-load branch makes it
            // visible.
            requestPage(1, 20);
        }
    }

    /**
     * Whether a pager shows this fragment now (the last setMenuVisibility); the support Fragment
     * keeps its own flag private.
     */
    public boolean isMenuVisible() {
        return menuVisible;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
    }

    /**
     * Starts as true, so a fragment that no pager ever hides counts as shown.
     */
    private boolean menuVisible = true;

    /**
     * While shown, it removes any queued reload and posts a new one 500 ms later, so a burst of
     * notifications produces one reload. While hidden, it only sets pendingReload for onResume.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof KidSearchObservable) {
            if (isMenuVisible()) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500L);
            } else {
                pendingReload = true;
            }
        }
    }

}
