/*
 * Shows the silent-time entries of one device and lets admins add, edit or delete them. onCreate
 * resolves the user, builds the views, shows any cached list and then asks the server for a fresh
 * one. Both cached and server JSON go through requestSilentList, which parses it, can store it in
 * cache slot 17 under the user id, replaces silentList and redraws the adapter, add button and
 * empty view. When the edit screen returns RESULT_OK for request 1001, the list is reloaded from
 * that cache slot. A delete result arriving in deleteSilentItem triggers a quiet server refresh.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.SilenceQueryRequest;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.ResultData;
import com.qihoo360.antilostwatch.protocol.SessionInfo;
import com.qihoo360.antilostwatch.protocol.SilentItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SilentTimeActivity extends ScrollerBaseUIActivity {
    /**
     * Must match the request code checked in onActivityResult, or returning from the edit screen
     * will not reload the list.
     */
    private final int requestCode = 1001;
    private View emptyView;
    private ListView listView;
    private View tipsView;
    private ImageView addButton;

    private LoadingDialog loadingDialog;

    /**
     * Shared list that refreshList, updateEmptyView and the admin add limit all read. It is
     * cleared and refilled in place, never replaced.
     */
    List silentList = new ArrayList();

    User currentUser;
    private SilentListAdapter adapter;

    /**
     * Dismissal can throw if the window is already gone, so errors are swallowed.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void initViews(View contentView) {
        tipsView = contentView.findViewById(R.id.tips);
        emptyView = contentView.findViewById(R.id.no_data_layout);
        emptyView.setOnClickListener(new EmptyViewClickListener(this));

        listView = ((ListView) contentView.findViewById(R.id.item_list));
        adapter = new SilentListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * Non-admins get no menu at all. Each menu item's id is its string resource id, so the click
     * listener can tell edit from delete by id.
     */
    void showItemMenu(SilentItem silentItem) {
        if ((this.currentUser == null) || (!this.currentUser.isAdmin()))
            return;
        ArrayList menuItems = new ArrayList();
        MenuItem editItem = new MenuItem();
        editItem.title = this.context.getString(R.string.edit);
        editItem.id = R.string.edit;
        menuItems.add(editItem);
        MenuItem deleteItem = new MenuItem();
        deleteItem.title = this.context.getString(R.string.delete);
        deleteItem.id = R.string.delete;
        menuItems.add(deleteItem);
        ListDialog listDialog = new ListDialog(this.context);
        ItemMenuClickListener itemMenuClickListener =
                new ItemMenuClickListener(this, listDialog, menuItems, silentItem);
        // 8 is View.GONE, which hides the dialog title.
        listDialog.setTitleVisibility(8);
        listDialog.setItems(menuItems);
        listDialog.setMenuClickListener(itemMenuClickListener);
        listDialog.show();
    }

    /**
     * Treats the call as a success only when the parsed "retcode" is 0. Otherwise the error shown
     * is "errcode", or -1 if the JSON is empty or parsing throws. For example,
     * {"retcode":1,"errcode":5} shows error 5 and keeps the current list.
     */
    void requestSilentList(String json, boolean saveCache) {
        boolean success = false;
        int code = -1;

        dismissLoadingDialog();
        ResultData resultData = new ResultData();

        if (!TextUtils.isEmpty(json)) {
            try {
                JsonParser jsonParser = new JsonParser();
                jsonParser.setResult(resultData);
                jsonParser.setTypes(SessionInfo.newRegistry());
                jsonParser.parseJson(json);
                int retCode = resultData.optInt("retcode", -1);
                if (retCode == 0) {
                    success = true;
                } else {
                    code = resultData.optInt("errcode", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (success) {
            if (saveCache) {
                // Only fresh server data is written back. Replays from cache pass false so the
                // same text is not stored again.
                CacheUtil.saveCachedData(json, currentUser.getId(), 17);
            }
            silentList.clear();
            // Clearing before adding keeps the list from holding duplicates across reloads.
            silentList.addAll((ArrayList) resultData.get("silence_list"));
            refreshList();
        } else {
            ErrorHelper.showError(context, code);
            updateEmptyView();
        }
    }

    /**
     * The list is emptied even when nothing is cached. Views are only redrawn when a cached string
     * exists and goes through requestSilentList.
     */
    private void loadCachedSilentList() {
        silentList.clear();
        String json = CacheUtil.getCachedData(currentUser.getId(), 17);
        if (json != null && json.length() > 0) {
            requestSilentList(json, false);
        }
    }

    /**
     * Reuses one non-cancelable dialog for the whole activity. A null text falls back to the
     * generic loading message.
     */
    private void showLoadingDialog(String text) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (text == null) {
                text = context.getString(R.string.loading_msg);
            }
            loadingDialog.setLoadingText(text);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Runs after each successful load so the adapter, the add button limit and the empty view stay
     * in step with silentList.
     */
    final void refreshList() {
        try {
            this.adapter.notifyDataSetChanged();

            // only admins may add entries, and at most five of them
            boolean isShow = (currentUser.isAdmin()) && (silentList.size() < 5);

            updateAddButton(isShow);
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The add icon is created and attached to the title bar only once. Later calls just switch its
     * visibility between 0 (VISIBLE) and 4 (INVISIBLE, which keeps its space).
     */
    private void updateAddButton(boolean enable) {
        if (enable) {
            if (this.addButton == null) {
                addButton = new ImageView(this.context);
                this.addButton.setImageResource(R.drawable.ic_add);
                this.addButton.setScaleType(ImageView.ScaleType.CENTER);
                AddClickListener addClickListener = new AddClickListener(this);
                titleBar.setRightView(this.addButton, addClickListener);
            }
            titleBar.setRightViewVisibility(0);
        } else {
            titleBar.setRightViewVisibility(4);
        }
    }

    /**
     * The flag only decides whether a loading dialog appears. Without a network, error -10 is
     * shown and no request is sent.
     */
    private void refreshFromServer(boolean flag) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            ErrorHelper.showError(context, -10);
            updateEmptyView();
        } else {
            if (flag)
                showLoadingDialog(null);
            // SilentListCallback receives the server response for this query.
            SilentListCallback callback = new SilentListCallback(this, this);
            FormRequest req = new SilenceQueryRequest();
            req.putParam("device_id", this.currentUser.getId());
            AsyncRequestTask task = new AsyncRequestTask();
            task.setListener(callback);
            task.execute(new BaseRequest[]{req});
        }
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the empty view and the list is
     * shown.
     */
    private void updateEmptyView() {
        try {
            if (silentList.size() == 0) {
                emptyView.setVisibility(0);
                listView.setVisibility(8);
            } else {
                emptyView.setVisibility(8);
                listView.setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success means "retcode" is 0 in the delete response. On success a toast is shown and the
     * list is re-queried without a dialog; any other outcome shows the error code, or -1 when the
     * JSON is empty or parsing throws.
     */
    public void deleteSilentItem(String json, SilentItem silentItem) {
        int errCode = -1;

        dismissLoadingDialog();
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonResponse response = new JsonResponse();
                JsonParser jsonParser = new JsonParser(response, null);
                jsonParser.parseJson(json);
                if (response.getInt("retcode") == 0) {
                    isSuccess = true;
                } else {
                    errCode = response.getInt("errcode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isSuccess) {
            ToastUtil.showToastById(context, R.string.delete_success);
            refreshFromServer(false);
        } else {
            ErrorHelper.showError(context, errCode);
        }
    }

    /**
     * SilentTimeEditActivity.handleSaveResult writes the save response into the same cache slot 17
     * before returning RESULT_OK, so reading the cache picks it up.
     */
    @Override
    public void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);
        if (req == requestCode && result == RESULT_OK) {
            loadCachedSilentList();
        }
    }

    /**
     * The user comes from the "uid" extra through the DAO first, then from the application's
     * current user. With neither, the activity closes before building any views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra("uid");
        if (uid != null) {
            try {
                // A failed lookup is only printed, and currentUser stays null so the fallback
                // below applies.
                currentUser = ((User) getHelper().getUserDao().queryBuilder().
                        where().eq("id", uid).queryForFirst());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentUser == null) {
            currentUser = WatchApplication.getCurrentUser();
        }
        if (currentUser == null) {
            finish();
            return;
        }

        setHeaderTitle(R.string.ring_silent_time_title);
        setupContentView();

        View contentView = inflater.inflate(R.layout.layout_silent_time_activity, null);
        addMainView(contentView);
        initViews(contentView);
        // The add button is set from admin status before any data arrives. refreshList later also
        // applies the five-entry limit.
        updateAddButton(currentUser.isAdmin());

        // The tips view is shown only to non-admins, who cannot change entries.
        if (this.currentUser.isAdmin())
            tipsView.setVisibility(8);
        else
            tipsView.setVisibility(0);

        // The cached list is shown at once, then the server is asked without a blocking dialog.
        loadCachedSilentList();
        refreshFromServer(false);
    }
}
