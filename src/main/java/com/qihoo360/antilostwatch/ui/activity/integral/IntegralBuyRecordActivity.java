/*
 * Lists the purchase records of one device. onCreate resolves the user from the uid extra, sets up
 * a ListView with a BuyRecordAdapter and an empty-state view, then sends a TradeHistoryRequest. On
 * success, parseRecords replaces the contents of the records list and calls refreshEmptyState,
 * which notifies the adapter and toggles the empty view.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.integral.model.TradeMapFactory;
import com.qihoo360.antilostwatch.ui.activity.integral.model.TradeRecordList;
import com.qihoo360.antilostwatch.ui.activity.integral.request.TradeHistoryRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralBuyRecordActivity extends ScrollerBaseUIActivity {
    private final int requestCode = 1;

    CallbackHandler requestHelper = null;

    private User currentUser = null;

    private ListView listView;
    private View emptyView;

    /**
     * The list is created in initViews before the adapter, and parseRecords refills this same
     * instance in place rather than assigning a new one.
     */
    List records;
    private BuyRecordAdapter adapter;

    private Handler.Callback callback = new RecordMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        currentUser = CommonUtils.getUser(getDaoSession(), context,uid);
        if (currentUser == null) {
            finish();
            return;
        }

        this.setHeaderTitle(R.string.integral_buy_record_title);
        View contentView = layoutInflater.inflate(
                R.layout.layout_integral_buy_record_acitvity, null);
        addMainView(contentView);

        loadRecords();

        this.setMenuVisibility(true);

        initViews(contentView);

        requestHelper = new CallbackHandler();
        requestHelper.setCallback(callback);

        // The uid extra itself, already checked as non-empty, is sent as device_id.
        requestRecords(uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (requestHelper != null) {
            requestHelper.clearCallback();
        }
        requestHelper = null;
    }

    private void loadRecords() {
        this.setBackClickListener(new RecordBackClickListener(this));
    }

    private void initViews(View contentView) {
        // records must exist before refreshEmptyState reads its size below.
        records = new ArrayList();

        emptyView = contentView.findViewById(R.id.no_data_layout);
        listView = (ListView) contentView.findViewById(R.id.item_list);

        adapter = new BuyRecordAdapter(this);

        listView.setAdapter(adapter);

        refreshEmptyState();
    }

    /**
     * The empty view shows whenever records has no entries, including before the first response
     * arrives.
     */
    private void refreshEmptyState() {
        adapter.notifyDataSetChanged();
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void requestRecords(String uid) {
        RecordResultCallback resultCallback = new RecordResultCallback(this);
        FormRequest request = new TradeHistoryRequest();
        request.putParam("device_id", uid);

        RequestThread thread = new RequestThread();
        thread.setListener(resultCallback);
        thread.startRequest(request);
    }

    /**
     * The -1 defaults of optInt make a missing retcode count as failure. retcode 0 succeeds, while
     * retcode 3 with no errcode passes -1 to ErrorHelper.
     */
    void parseRecords(String response) {
        boolean flag = false;
        int errorCode = -1;
        TradeRecordList recordResponse = new TradeRecordList();
        try {
            JsonParser jsonParser = new JsonParser();
            jsonParser.setResult(recordResponse);
            HashMap buyRecordParams = TradeMapFactory
                    .createMap();
            jsonParser.setTypes(buyRecordParams);
            jsonParser.parseJson(response);

            int ret = recordResponse.optInt("retcode", -1);
            if (ret == 0) {
                flag = true;
            } else {
                errorCode = recordResponse.optInt("errcode", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag) {
            // This cast relies on the TradeMapFactory type map set before parsing.
            List list = (List) recordResponse
                    .get("trade_list");
            records.clear();
            records.addAll(list);
            refreshEmptyState();
        } else {
            ErrorHelper.showError(context, errorCode);
        }
    }
}
