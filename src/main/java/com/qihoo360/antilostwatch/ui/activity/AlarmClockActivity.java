/*
 * Shows and edits the alarm list of one user record, picked from the uid extra or else the current
 * application user. onCreate builds the list UI, fills alarms from cache type 18, and then asks
 * the server through AlarmQueryRequest without a dialog. Response strings come back to the
 * package-visible and public handlers, which parse the JSON, treat retcode 0 as success, refresh
 * the shared alarms list and its views, and write the cache as noted for each handler. Toggling an
 * alarm changes it locally first and then sends AlarmUpdateRequest. The title-bar add button is
 * shown only while there are fewer than five alarms.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.AlarmQueryRequest;
import com.qihoo360.antilostwatch.command.AlarmUpdateRequest;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.AlarmItem;
import com.qihoo360.antilostwatch.protocol.ApiParams;
import com.qihoo360.antilostwatch.protocol.JsonResult;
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

public class AlarmClockActivity extends ScrollerBaseUIActivity
{
    private ImageView addButton;

    private ListView listView;

    private View emptyView;

    private AlarmAdapter adapter;

    /**
     * Raw list of parsed alarm entries; each successful load clears and refills it, and
     * toggleAlarm indexes into it.
     */
    List alarms;

    User user;

    private LoadingDialog loadingDialog;

    /**
     * Matched as the literal 1001 in onActivityResult.
     */
    private final int requestCode = 1001;

    public AlarmClockActivity() {
        this.alarms = new ArrayList();
    }
    
    /**
     * Exceptions are swallowed so that a failed dismiss does not propagate into the calling
     * handler.
     */
    private void dismissLoading() {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
        catch (Exception ex) {}
    }
    
    private void setAlarmOnline(final int alarmId, final int isOnline) {
        // When offline, error code -10 is shown and no request is sent.
        if (!CommonUtils.isNetworkConnected(this.context)) {
            ErrorHelper.showError(this.context, -10);
            this.updateEmptyState();
        }
        else {
            this.showLoading(null);
            final AlarmToggleCallback alarmUpdateCallback = new AlarmToggleCallback(this, this);
            final FormRequest request = new AlarmUpdateRequest();
            // device_id is the user's id.
            request.putParam("device_id", (Object)this.user.getId());
            request.putParam("alarm_id", Integer.valueOf(alarmId));
            request.putParam("is_online", Integer.valueOf(isOnline));
            final AsyncRequestTask asyncRequestTask = new AsyncRequestTask();
            asyncRequestTask.setListener(alarmUpdateCallback);
            asyncRequestTask.execute(new BaseRequest[] { request });
        }
    }
    
    private void initViews(final View view) {
        (this.emptyView = view.findViewById(R.id.no_data_layout)).setOnClickListener(new AlarmClockClickListener(this));
        this.listView = (ListView)view.findViewById(R.id.item_list);
        this.adapter = new AlarmAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AlarmItemClickListener(this));
        this.listView.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
    }
    
    void showItemMenu(final AlarmItem alarmItem) {
        final ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        final MenuItem menuItem = new MenuItem();
        // Each entry's id is its title's string resource id, which gives the two entries distinct
        // ids.
        menuItem.title = this.context.getString(R.string.edit);
        menuItem.id = R.string.edit;
        list.add(menuItem);
        final MenuItem menuItem2 = new MenuItem();
        menuItem2.title = this.context.getString(R.string.delete);
        menuItem2.id = R.string.delete;
        list.add(menuItem2);
        final ListDialog listDialog = new ListDialog(this.context);
        // The listener receives the dialog, the entries and the alarm the menu was opened for.
        final AlarmPopupItemClickListener alarmItemMenuClickListener = new AlarmPopupItemClickListener(this, listDialog, list, alarmItem);
        listDialog.setDialogStyle(8);
        listDialog.setItems(list);
        listDialog.setOnItemClickListener(alarmItemMenuClickListener);
        listDialog.show();
    }
    
    /**
     * b decides whether a successful response is written to the cache; loadCachedAlarms passes
     * false so cached text is not saved again. Success needs a non-empty string that parses with
     * retcode 0. A non-zero retcode supplies errcode, while an empty string or a parse exception
     * leaves the error code at -1.
     */
    void onAlarmListLoaded(final String s, final boolean b) {
        int n = -1;
        this.dismissLoading();
        final JsonResult jsonResult = new JsonResult();
        boolean b2 = false;
        if (!TextUtils.isEmpty(s)) {
            try {
                final JsonParser jsonParser = new JsonParser();
                jsonParser.setResult(jsonResult);
                jsonParser.setTypes(ApiParams.create());
                jsonParser.parseJson(s);
                if (jsonResult.optInt("retcode", -1) == 0) {
                    b2 = true;
                }
                else {
                    n = jsonResult.optInt("errcode", -1);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // On failure the current alarms are kept and only the empty state is refreshed.
        if (b2) {
            if (b) {
                CacheUtil.saveCachedData(s, this.user.getId(), 18);
            }
            this.alarms.clear();
            this.alarms.addAll((ArrayList)jsonResult.get("alarm_list"));
            this.refreshList();
        }
        else {
            ErrorHelper.showError(this.context, n);
            this.updateEmptyState();
        }
    }
    
    /**
     * Clears first, so a missing or empty cache leaves alarms empty.
     */
    private void loadCachedAlarms() {
        this.alarms.clear();
        final String cachedData = CacheUtil.getCachedData(this.user.getId(), 18);
        if (cachedData != null && cachedData.length() > 0) {
            this.onAlarmListLoaded(cachedData, false);
        }
    }
    
    void toggleAlarm(final int n) {
        final AlarmItem alarmItem = (AlarmItem)this.alarms.get(n);
        if (alarmItem != null) {
            // Flips is_online between 0 and 1: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0. A missing
            // value counts as 0 and becomes 1.
            alarmItem.put("is_online", Integer.valueOf((alarmItem.optInt("is_online", 0) + 1) % 2));
            // The list is redrawn with the new state before the server request is sent.
            this.refreshList();
            this.setAlarmOnline(alarmItem.optInt("id", 0), alarmItem.optInt("is_online", 0));
        }
    }
    
    /**
     * Creates the non-cancelable dialog on first use. A null message falls back to loading_msg,
     * and show is skipped if the dialog is already visible.
     */
    private void showLoading(String message) {
        try {
            if (this.loadingDialog == null) {
                (this.loadingDialog = new LoadingDialog(this.context)).setCancelable(false);
            }
            if (message == null) {
                message = this.context.getString(R.string.loading_msg);
            }
            this.loadingDialog.setMessage(message);
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        }
        catch (Exception ex) {}
    }
    
    final void refreshList() {
        try {
            this.adapter.notifyDataSetChanged();
            // The add button stays visible only while there are fewer than five alarms: 4 alarms
            // show it and 5 hide it.
            this.updateAddButton(this.alarms.size() < 5);
            this.updateEmptyState();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Unlike onAlarmListLoaded, success always writes the cache. On failure the error is shown and
     * the cached list is reloaded, which re-enters onAlarmListLoaded with caching off.
     */
    void onAlarmListSynced(final String s) {
        int n = -1;
        this.dismissLoading();
        final JsonResult jsonResult = new JsonResult();
        boolean b = false;
        if (!TextUtils.isEmpty(s)) {
            try {
                final JsonParser jsonParser = new JsonParser();
                jsonParser.setResult(jsonResult);
                jsonParser.setTypes(ApiParams.create());
                jsonParser.parseJson(s);
                if (jsonResult.optInt("retcode", -1) == 0) {
                    b = true;
                }
                else {
                    n = jsonResult.optInt("errcode", -1);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (b) {
            CacheUtil.saveCachedData(s, this.user.getId(), 18);
            this.alarms.clear();
            this.alarms.addAll((ArrayList)jsonResult.get("alarm_list"));
            this.refreshList();
        }
        else {
            ErrorHelper.showError(this.context, n);
            this.loadCachedAlarms();
        }
    }
    
    /**
     * Builds the add button once and attaches it to the title bar; later calls only switch its
     * visibility, where 0 and 4 are the values of View.VISIBLE and View.INVISIBLE.
     */
    private void updateAddButton(final boolean b) {
        if (b) {
            if (this.addButton == null) {
                (this.addButton = new ImageView(this.context)).setImageResource(R.drawable.ic_add);
                this.addButton.setScaleType(ImageView.ScaleType.CENTER);
                final AddAlarmClickListener addButtonClickListener = new AddAlarmClickListener(this);
                this.titleBar.addRightView(this.addButton, addButtonClickListener);
            }
            this.titleBar.setRightViewVisibility(0);
        }
        else {
            this.titleBar.setRightViewVisibility(4);
        }
    }
    
    /**
     * b controls only the loading dialog, and every call in this class passes false.
     */
    private void loadAlarms(final boolean b) {
        // Uses the same offline handling as setAlarmOnline: error -10 and an empty-state refresh.
        if (!CommonUtils.isNetworkConnected(this.context)) {
            ErrorHelper.showError(this.context, -10);
            this.updateEmptyState();
        }
        else {
            if (b) {
                this.showLoading(null);
            }
            final AlarmDeleteCallback alarmQueryCallback = new AlarmDeleteCallback(this, this);
            final FormRequest request = new AlarmQueryRequest();
            request.putParam("device_id", (Object)this.user.getId());
            final AsyncRequestTask asyncRequestTask = new AsyncRequestTask();
            asyncRequestTask.setListener(alarmQueryCallback);
            asyncRequestTask.execute(new BaseRequest[] { request });
        }
    }
    
    private void updateEmptyState() {
        try {
            if (this.alarms.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
            }
            else {
                this.emptyView.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Parsed with JsonResponse.getInt rather than optInt, and any exception counts as a failure
     * with error code -1. On success a toast is shown and the list is reloaded from the server
     * without a dialog.
     */
    public void onAlarmDeleted(final String s, final AlarmItem alarmItem) {
        int n = -1;
        this.dismissLoading();
        boolean b = false;
        if (!TextUtils.isEmpty(s)) {
            try {
                final JsonResponse jsonResponse = new JsonResponse();
                new JsonParser(jsonResponse, null).parseJson(s);
                if (jsonResponse.getInt("retcode") == 0) {
                    b = true;
                }
                else {
                    n = jsonResponse.getInt("errcode");
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                b = false;
            }
        }
        if (b) {
            ToastUtil.showToastById(this.context, R.string.delete_success);
            this.loadAlarms(false);
        }
        else {
            ErrorHelper.showError(this.context, n);
        }
    }
    
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // -1 is Activity.RESULT_OK. An OK result whose is_need_reload extra is true refetches from
        // the server, any other OK result redisplays the cache, and other results are ignored.
        if (n == 1001 && n2 == -1) {
            if (intent != null && intent.getBooleanExtra("is_need_reload", false)) {
                this.loadAlarms(false);
            }
            else {
                this.loadCachedAlarms();
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // uid selects a stored User by id; a failed query is logged and falls back to the
        // application's current user.
        final String stringExtra = this.getIntent().getStringExtra("uid");
        if (stringExtra != null) {
            try {
                this.user = (User)this.getDatabaseHelper().getUserDao().queryBuilder().where().eq("id", stringExtra).queryForFirst();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.user == null) {
            this.user = WatchApplication.getCurrentUser();
        }
        // With no user at all, the activity finishes before building any views.
        if (this.user == null) {
            this.finish();
        }
        else {
            this.setTitleById(R.string.alarm_clock_title);
            this.initActionBar();
            final View inflate = this.inflater.inflate(R.layout.layout_alarm_clock_activity, null);
            this.addMainView(inflate);
            this.initViews(inflate);
            // The button is created before any data arrives. A valid cache reaches refreshList,
            // which may hide it again, and the server result then overwrites the cached list.
            this.updateAddButton(true);
            this.loadCachedAlarms();
            this.loadAlarms(false);
        }
    }
}
