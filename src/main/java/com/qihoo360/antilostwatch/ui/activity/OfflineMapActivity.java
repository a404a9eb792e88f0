/*
 * Lets the user pick cities for offline map download and manage the cities already downloaded. A
 * background task fills the city lists. The screen shows them on two tabs: local cities, and the
 * online list with prefix search. Downloads, deletes, list requests and cancels run in a service
 * in the same package, which this activity starts with an intent carrying an "operate" code.
 * Progress comes back as local broadcasts to downloadReceiver. The four lists and cityMap are
 * shared with the adapters, listeners and tasks built on this activity, and refreshViews re-reads
 * them to choose the ViewFlipper child.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CommonDialog;
import com.qihoo360.antilostwatch.update.UpdateUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class OfflineMapActivity extends ScrollerBaseUIActivity {
    Context context;
    Handler handler;

    OfflineMapManager offlineMapManager;
    ExpandableListView cityList;

    private ViewFlipper viewFlipper;
    private ListView downloadList;
    private ListView searchList;
    private OfflineCityListAdapter downloadAdapter;
    private OfflineCityExpandableAdapter cityAdapter;
    private OfflineDownloadListAdapter searchAdapter;

    TextView tabLeft;
    TextView tabRight;
    private View selectedTab;
    private TextView noRecordText;
    private TextView noSearchResultText;

    private LoadingDialog loadingDialog;

    private EditText cityEdit;
    private View clearCacheButton;
    private View clearCacheEmptyButton;

    private InputMethodManager inputMethodManager;

    private Thread loaderThread;
    private Thread refreshThread;

    Timer timer;
    Thread monitorThread;

    /**
     * Raw lists shared with the adapters and worker tasks. localCities gains a city as soon as its
     * download is queued, and searchResults is rebuilt by each search.
     */
    List onlineCities = new ArrayList<OfflineCityItem>();
    List savedCities = new ArrayList<OfflineCityItem>();
    List localCities = new ArrayList<OfflineCityItem>();
    List searchResults = new ArrayList<OfflineCityItem>();
    /**
     * searchCities reads its values only; the String keys play no part in matching.
     */
    HashMap cityMap = new HashMap<String, OfflineCityItem>();
    
    private View.OnClickListener tabClickListener = new OfflineMapTabClickListener(this);

    private View.OnClickListener clearCacheClickListener = new OfflineMapRefreshClickListener(this);

    private BroadcastReceiver downloadReceiver = new OfflineMapDownloadReceiver(this);

    /**
     * Starts the loader only when none is alive, so repeated calls while it runs do nothing. A
     * finished or interrupted loader is replaced by a new thread.
     */
    final void startCityLoader() {
        if (loaderThread == null || !loaderThread.isAlive()) {
            loaderThread = new Thread(new OfflineMapInitTask(this));
            loaderThread.start();
        }
    }

    /**
     * Checks run in order (network, then readable storage, then free space), and each failure
     * shows one message and stops. Only when all pass is the city queued, marked with c = -3 and
     * the waiting text in d, shown in the local list, and sent to the service with operate 1.
     */
    void startDownload(OfflineCityItem city) {
        if (city != null) {
            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                ErrorHelper.showError(activity, -10);
            } else {
                // -1 is the one value treated as a storage error; any other value counts as free
                // space.
                long available = UpdateUtil.getAvailableStorage();
                if (available == -1) {
                    ToastUtil.showToastById(activity, R.string.update_content_error_sdcard_error);
                } else {
                    // Adds up the e of every item already in the shared queue, skipping null
                    // entries.
                    long needSpace = 0;
                    if (WatchApplication.getSharedList().size() > 0) {
                        for (OfflineCityItem cityItem : (List<OfflineCityItem>) WatchApplication.getSharedList()) {
                            if (cityItem != null) {
                                needSpace += cityItem.e;
                            }
                        }
                    }
                    // The city's own e is added only if it is not already queued, so a re-tapped
                    // city is not counted twice. Example with e in the same unit as available:
                    // queued items sum to 40 MB, the new city adds 20 MB, and 60 + 100 = 160 MB is
                    // needed, so 150 MB available gives the no-space toast.
                    if (!WatchApplication.getSharedList().contains(city)) {
                        needSpace += city.e;
                    }
                    // keep 100 MB free on top of the download sizes
                    if (available < (needSpace + 104857600L)) {
                        ToastUtil.showToastById(activity, R.string.update_content_error_sdcard_no_space);
                    } else {
                        // The contains checks keep the shared queue and localCities free of
                        // duplicates when the same city is started again.
                        if (!WatchApplication.getSharedList().contains(city)) {
                            WatchApplication.getSharedList().add(city);
                        }
                        city.c = -3;
                        city.d = context.getString(R.string.offline_map_city_info_waitting);
                        if (!localCities.contains(city)) {
                            localCities.add(city);
                        }
                        // Refreshes before starting the service so the waiting state shows at
                        // once.
                        refreshViews();
                        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_OPERATE");
                        intent.putExtra("operate", 1);
                        intent.setPackage(getPackageName());
                        // b goes under "code" and a under "name", the same extras deleteCity
                        // sends.
                        intent.putExtra("code", city.b);
                        intent.putExtra("name", city.a);
                        startService(intent);
                    }
                }
            }
        }
    }

    /**
     * status picks which menu rows stay visible. For -1, the update and download rows are hidden.
     * For -2, the update and stop rows are hidden. For 2, the download and stop rows are hidden.
     * For 3, -3 and -4, only the delete row remains. Any other value leaves all four visible.
     */
    void showCityMenu(final OfflineCityItem city, int status) {
        if (city != null) {
            CommonDialog dialog = new CommonDialog(activity);
            View view = layoutInflater.inflate(R.layout.layout_offline_city_dialog_menu, null);
            View stopView = view.findViewById(R.id.view_stop);
            View downloadView = view.findViewById(R.id.view_download);
            View updateView = view.findViewById(R.id.view_update);
            View deleteView = view.findViewById(R.id.view_delete);
            if (status == -1 || status == -2) {
                updateView.setVisibility(View.GONE);
                if (status == -1) {
                    downloadView.setVisibility(View.GONE);
                } else {
                    stopView.setVisibility(View.GONE);
                }
            } else if (status == 2) {
                downloadView.setVisibility(View.GONE);
                stopView.setVisibility(View.GONE);
            } else if (status == 3) {
                downloadView.setVisibility(View.GONE);
                stopView.setVisibility(View.GONE);
                updateView.setVisibility(View.GONE);
            } else if (status == -3) {
                downloadView.setVisibility(View.GONE);
                stopView.setVisibility(View.GONE);
                updateView.setVisibility(View.GONE);
            } else if (status == -4) {
                downloadView.setVisibility(View.GONE);
                stopView.setVisibility(View.GONE);
                updateView.setVisibility(View.GONE);
            }
            // Listeners are set on all four rows whatever is hidden. Each gets the dialog, so it
            // can close it, and the city it acts on.
            downloadView.setOnClickListener(new OfflineMapDeleteClickListener(this, dialog, city));
            stopView.setOnClickListener(new OfflineMapPauseClickListener(this, dialog, city));
            updateView.setOnClickListener(new OfflineMapRemoveClickListener(this, dialog, city));
            deleteView.setOnClickListener(new OfflineMapRetryClickListener(this, dialog, city));
            dialog.setTitle(R.string.prompt);
            dialog.setCustomView(view);
            dialog.show();
        }
    }

    /**
     * Sends operate 3 with the given name and code. Local lists are not changed here; the
     * service's reply broadcast is what updates the screen.
     */
    void deleteCity(String cityName, String cityCode) {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_OPERATE");
        intent.putExtra("operate", 3);
        intent.setPackage(getPackageName());
        intent.putExtra("code", cityCode);
        intent.putExtra("name", cityName);
        startService(intent);
    }

    /**
     * The left tab starts selected, matching the local-list view that refreshViews shows when
     * selectedTab is not tabRight.
     */
    private void initTitleTabs() {
        View titleExtraView = getLayoutInflater().inflate(R.layout.layout_offline_city_ext_title, null);
        tabLeft = (TextView) titleExtraView.findViewById(R.id.ext_title_left);
        tabLeft.setOnClickListener(tabClickListener);
        tabRight = (TextView) titleExtraView.findViewById(R.id.ext_title_right);
        tabRight.setOnClickListener(tabClickListener);
        titleBar.setTitleExtView(titleExtraView);
        titleBar.showTitleExtView();
        tabLeft.setSelected(true);
        selectedTab = tabLeft;
    }

    /**
     * Creates the dialog lazily and reuses it. A null message falls back to the generic loading
     * text. Any exception while creating or showing is swallowed, so a call from a closing screen
     * does not throw.
     */
    final void showLoadingDialog(String message) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (message != null) {
                loadingDialog.setLoadingText(message);
            } else {
                loadingDialog.setLoadingText(activity.getString(R.string.loading_msg));
            }
            loadingDialog.setCancelable(false);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call when the dialog was never created. Exceptions from dismiss are ignored, as
     * onDestroy relies on.
     */
    final void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matching is a case-sensitive prefix test on the trimmed key against each city's a field.
     * Example: "  ab " becomes "ab", which matches "abc" but not "xab". A null or blank key hides
     * both the results and the no-result text instead of searching.
     */
    void searchCities(String key) {
        viewFlipper.setDisplayedChild(1);
        if (key == null) {
            searchList.setVisibility(View.GONE);
            noSearchResultText.setVisibility(View.GONE);
            return;
        }
        key = key.trim();
        if (key.length() == 0) {
            searchList.setVisibility(View.GONE);
            noSearchResultText.setVisibility(View.GONE);
            return;
        }
        searchResults.clear();
        Iterator iter = cityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, OfflineCityItem> entry = (Map.Entry<String, OfflineCityItem>) iter.next();
            OfflineCityItem city = entry.getValue();
            if (city.a.startsWith(key)) {
                searchResults.add(city);
            }
        }
        // With no match only the no-result text is made visible. searchList keeps whatever
        // visibility it had.
        if (searchResults.size() > 0) {
            noSearchResultText.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        } else {
            noSearchResultText.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true selects the left tab, false the right. The keyboard is hidden first. Child 2 with a
     * tab-specific message replaces the list whenever that tab's list is empty.
     */
    final void switchTab(boolean key) {
        inputMethodManager.hideSoftInputFromWindow(cityEdit.getWindowToken(), 0);
        if (key) {
            if (selectedTab != tabLeft) {
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = tabLeft;
                selectedTab.setSelected(true);
            }
            if (localCities.size() == 0) {
                noRecordText.setText(R.string.offline_map_city_no_record);
                viewFlipper.setDisplayedChild(2);
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        } else {
            if (selectedTab != tabRight) {
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = tabRight;
                selectedTab.setSelected(true);
            }
            if (onlineCities.size() == 0) {
                noRecordText.setText(R.string.offline_map_city_no_record_load);
                viewFlipper.setDisplayedChild(2);
            } else {
                viewFlipper.setDisplayedChild(1);
                noSearchResultText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the service for the city list with operate 2; results come back through the broadcast
     * receiver.
     */
    final void requestCityList() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_OPERATE");
        intent.putExtra("operate", 2);
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * Sends operate 5 with no city extras, so it is not tied to one city.
     */
    final void cancelDownloads() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_OPERATE");
        intent.putExtra("operate", 5);
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * The field is cleared only if the thread was alive; a dead thread stays referenced until
     * startCityLoader replaces it.
     */
    private void stopCityLoader() {
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
            loaderThread = null;
        }
    }

    private void stopRefreshThread() {
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    /**
     * Any live refresh thread is interrupted before the new one starts, so only the latest refresh
     * keeps running.
     */
    final void startRefreshThread() {
        stopRefreshThread();
        refreshThread = new Thread(new OfflineMapLoader(this));
        refreshThread.start();
    }

    /**
     * Skipped once the activity is finishing, so late calls from worker threads do not touch views
     * that are going away. The search adapter is notified only when there are results. The flipper
     * child is chosen from the selected tab as in switchTab.
     */
    final void refreshViews() {
        if (!isFinishing()) {
            downloadAdapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();
            if (searchResults != null && searchResults.size() > 0) {
                searchAdapter.notifyDataSetChanged();
            }
            if (selectedTab == tabRight) {
                if (onlineCities.size() == 0) {
                    noRecordText.setText(R.string.offline_map_city_no_record_load);
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(1);
                }
            } else {
                if (localCities.size() == 0) {
                    noRecordText.setText(R.string.offline_map_city_no_record);
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(0);
                }
            }
        }
    }

    /**
     * The positive button runs OfflineMapDialogCancelListener and the negative one
     * OfflineMapDialogDismissListener, each given this dialog.
     */
    final void showClearCacheDialog() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(R.string.prompt);
        dialog.setContentText(R.string.clear_cache_map_dialog_content);
        dialog.setNegativeButton(R.string.cancel, new OfflineMapDialogDismissListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.clear_cache_map_dialog_button, new OfflineMapDialogCancelListener(this, dialog), R.style.button_default);
        dialog.show();
    }

    /**
     * Any earlier timer is cancelled and replaced, then ClearCacheTimerTask is scheduled once, 60
     * seconds later. A live monitorThread is interrupted before a new ClearCacheTask thread
     * starts; it is not waited for.
     */
    final void startDownloadMonitor() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new ClearCacheTimerTask(this), 60 * 1000);

        if (monitorThread != null && monitorThread.isAlive()) {
            monitorThread.interrupt();
        }
        monitorThread = new Thread(new ClearCacheTask(this));
        monitorThread.start();
    }

    /**
     * Views and adapters must exist before startCityLoader runs at the end, since refreshViews and
     * the search use them without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitleBarText(R.string.offline_map_city_title);
        initBackButton();
        initTitleTabs();
        context = this;
        handler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Sets the stored offline-map flag the first time this screen opens; later visits leave it
        // unchanged.
        if (!getSettings().isOfflineMapFlag()) {
            getSettings().setOfflineMapFlag(true);
        }

        // main view
        View layout = (View) layoutInflater.inflate(R.layout.layout_offline_city, null);

        viewFlipper = (ViewFlipper) layout.findViewById(R.id.viewFlipper);
        cityEdit = (EditText) layout.findViewById(R.id.city_edit);
        cityEdit.addTextChangedListener(new OfflineCityTextWatcher(this));
        clearCacheButton = layout.findViewById(R.id.clear_cache_map);
        clearCacheButton.setOnClickListener(clearCacheClickListener);
        clearCacheEmptyButton = layout.findViewById(R.id.clear_cache_map_null);
        clearCacheEmptyButton.setOnClickListener(clearCacheClickListener);
        searchList = (ListView) layout.findViewById(R.id.search_list);
        downloadList = (ListView) layout.findViewById(R.id.download_list);
        cityList = (ExpandableListView) layout.findViewById(R.id.city_list);
        noRecordText = (TextView) layout.findViewById(R.id.no_record);
        noSearchResultText = (TextView) layout.findViewById(R.id.no_record_search);
        addMainView(layout);

        // Each adapter is built on this activity and reads its lists, so the lists must never be
        // replaced, only changed in place.
        searchAdapter = new OfflineDownloadListAdapter(this);
        searchList.setAdapter(searchAdapter);
        downloadAdapter = new OfflineCityListAdapter(this);
        downloadList.setAdapter(downloadAdapter);
        cityAdapter = new OfflineCityExpandableAdapter(this);
        cityList.setAdapter(cityAdapter);

        searchList.setOnItemClickListener(new OfflineMapItemClickListener(this));
        downloadList.setOnItemLongClickListener(new OfflineMapItemLongClickListener(this));
        downloadList.setOnItemClickListener(new OfflineMapListItemClickListener(this));
        cityList.setOnItemLongClickListener(new OfflineMapListItemLongClickListener(this));
        cityList.setOnGroupClickListener(new OfflineMapGroupClickListener(this));
        cityList.setOnChildClickListener(new OfflineMapChildClickListener(this));
        // register download receiver
        IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_UPDATE");
        filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DELETE");
        filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DOWNLOAD");
        // Registered with the application context through LocalBroadcastManager and removed in
        // onDestroy. Only broadcasts sent locally inside the process reach it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, filter);

        startCityLoader();
    }

    /**
     * Dismisses the dialog, stops the loader and refresh threads, and unregisters the receiver. An
     * unregister failure is printed, not thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        stopCityLoader();
        stopRefreshThread();
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
