/*
 * Place-search panel backed by the AMap PoiSearch service. A keyword arrives as message 1 and goes
 * to searchPoi, which first checks for a network connection and then starts an asynchronous query
 * for the first 10 places. The results come back in onPoiSearched, which pairs each place with a
 * joined address string for the list adapter. The panel toggles among three states: loading,
 * failed or empty text, and the result list. show and hide move the whole fragment view and the
 * soft keyboard.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.view.online.LoadingProgressView;

import java.util.ArrayList;
import java.util.List;

public class SearchAddrFragement extends Fragment implements Handler.Callback, PoiSearch.OnPoiSearchListener {


    /**
     * Taken from the application context in onCreate; show and hide depend on it.
     */
    private InputMethodManager inputMethodManager;
    EditTextView searchInput = null;
    private ListView resultList = null;
    View addressContainer = null;
    private TextView failedText = null;
    LoadingProgressView loadingView = null;
    PoiListAdapter adapter = null;
    CallbackHandler handler = null;
    private PoiSearch poiSearch = null;
    private TextView cancelButton = null;
    private AdapterView.OnItemClickListener itemClickListener = new SearchAddrItemClickListener(this);
    private View.OnKeyListener keyListener = new SearchAddrKeyListener(this);
    private TextWatcher textWatcher = new SearchAddrTextWatcher(this);

    /**
     * Joins province, city, district and snippet, skipping empty parts and adding no separators;
     * for example, "A", "B", an empty district and "C" give "ABC".
     */
    private String buildAddress(PoiItem item) {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(item.getProvinceName())) {
            buffer.append(item.getProvinceName());
        }

        if (!TextUtils.isEmpty(item.getCityName())) {
            buffer.append(item.getCityName());
        }

        if (!TextUtils.isEmpty(item.getAdName())) {
            buffer.append(item.getAdName());
        }

        if (!TextUtils.isEmpty(item.getSnippet())) {
            buffer.append(item.getSnippet());
        }
        return buffer.toString();
    }

    /**
     * The obj of message 1 must be a String keyword. It is searched with a null city.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String query;
        switch (msg.what) {
            case 1:
                query = (String) msg.obj;
                searchPoi(query, null);
                break;
        }
        return false;
    }

    /**
     * With no network, the failure text is shown and no query is sent. PoiSearch is created once,
     * with this fragment as its listener, and reused for later keywords.
     */
    final void searchPoi(String keyword, String city) {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            showLoadFailed();
            return;
        }
        showLoading();
        if (poiSearch == null) {
            poiSearch = new PoiSearch(getActivity().getApplicationContext(), null);
            poiSearch.setOnPoiSearchListener(this);
        }

        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        // Only the first 10 matches are fetched; later pages are never requested.
        query.setPageSize(10);
        query.setPageNum(0);

        poiSearch.setQuery(query);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Clears the adapter so results from the previous keyword don't show while the new query runs.
     */
    private void showLoading() {
        addressContainer.setVisibility(View.VISIBLE);
        adapter.setData(null);
        resultList.setVisibility(View.GONE);
        loadingView.showLoading(getActivity().getString(R.string.kid_addr_loadding));
        failedText.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        resultList.setVisibility(View.GONE);
        loadingView.hideLoading();
        failedText.setVisibility(View.VISIBLE);
        failedText.setText(R.string.kid_addr_load_fail);
    }

    private void showResults() {
        resultList.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        failedText.setVisibility(View.GONE);
    }

    /**
     * Needs the fragment view to exist; before onCreateView, getView returns null and this throws.
     */
    public boolean isShowing() {
        return getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Focus is requested before showSoftInput because the keyboard opens only for a focused view.
     * The results area comes back only if text is already present.
     */
    public void show() {
        getView().setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, 0);
        if (!TextUtils.isEmpty(searchInput.getText())) {
            addressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard closes at once, while HideSearchAddrTask runs on the handler 500 ms later.
     */
    public void hide() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        handler.postDelayed(new HideSearchAddrTask(this), 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new CallbackHandler();
        handler.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_adrr_fragment, container, false);
    }

    /**
     * Detaching the search listener keeps late asynchronous results from reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.setOnPoiSearchListener(null);
        }
        handler.clearCallback();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail item, int errorCode) {
    }

    /**
     * Error code 0 is the only success. An empty or null item list replaces the just-shown list
     * with the empty-result text.
     */
    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        if (errorCode == 0) {
            showResults();
            List<PoiItem> poiItems = result.getPois();
            if (poiItems == null || poiItems.size() == 0) {
                resultList.setVisibility(View.GONE);
                failedText.setVisibility(View.VISIBLE);
                failedText.setText(R.string.kid_result_isempty);
            } else if (poiItems != null && poiItems.size() > 0) {
                List list = new ArrayList();
                for (PoiItem item : poiItems) {
                    // Each row pairs the original PoiItem with the address from buildAddress.
                    PoiEntry entry = new PoiEntry();
                    entry.setPoiItem(item);
                    entry.setAddress(buildAddress(item));
                    list.add(entry);
                }
                adapter.setData(list);
            }
        } else {
            showLoadFailed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        searchInput = (EditTextView) view.findViewById(R.id.edit_search_poi);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new SearchAddrButtonListener(this));

        searchInput.setOnKeyListener(keyListener);
        searchInput.addTextChangedListener(textWatcher);

        resultList = (ListView) view.findViewById(R.id.listview);
        resultList.setOnItemClickListener(itemClickListener);
        adapter = new PoiListAdapter(getActivity());
        resultList.setAdapter(adapter);

        addressContainer = view.findViewById(R.id.address_container);
        failedText = (TextView) view.findViewById(R.id.addr_failed);
        loadingView = (LoadingProgressView) view.findViewById(R.id.loading_bar);
        // The address area stays hidden until the first search or until show finds existing text.
        addressContainer.setVisibility(View.GONE);
    }
}
