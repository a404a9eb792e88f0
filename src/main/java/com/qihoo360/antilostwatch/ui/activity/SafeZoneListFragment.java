/*
 * Shows the safe zones stored for one device and lets the user add, edit or delete them. After the
 * view is created it fills the list from a cached query response and schedules a refresh task 300
 * ms later; fetchZoneList sends a query whose callback is given this fragment, and
 * onZoneListResponse caches a successful reply, replaces zoneList and redraws. Deleting runs from
 * confirmDelete through a dialog listener to deleteSafeZone and then onDeleteResponse, which drops
 * the zone locally and queries again. A local broadcast receiver is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.command.SafeAreaDeleteRequest;
import com.qihoo360.antilostwatch.command.SafeAreaQueryRequest;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.dao.model.SafeZoneList;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ErrorInfo;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.protocol.SafeZoneListBean;
import com.qihoo360.antilostwatch.protocol.SafeZoneRegistry;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示当前手表设备中所有已经增加的安全区域。
 */
public class SafeZoneListFragment extends Fragment {
    // 空列表时显示此空view
    private View emptyView;
    // 第一个默认留出的 item
    private View defaultItemView;
    // 右上边按钮
    private View rightButtonView;
    private ListView listView;
    private SafeZoneListAdapter adapter;
    private Handler handler;
    private LocalBroadcastManager broadcastManager;
    /**
     * Host activity captured in onCreate; used for dialogs, intents and error display.
     */
    Context context;

    /**
     * Device id read from the fragment arguments in onCreateView; used for requests and as the
     * cache key.
     */
    String uid;
    private LoadingDialog progressDialog;
    /**
     * 安全区域列表。
     */
    List zoneList = new ArrayList();

    /**
     * 防止重复加载的状态位。
     */
    boolean loading = false;

    /**
     * Starts from the default error for the code and replaces the message for -1, 0, 5 and 6 only.
     * Afterwards the list is queried again except for -1, 3 and 8: code 5 shows the duplicate-zone
     * message and then refetches, while -1 shows the network retry message and does not.
     */
    private void showError(int errcode, String uid) {
        // 默认弹出默认错误提示
        ErrorInfo err = ErrorHelper.createError(this.getActivity(), errcode);
        if (errcode == -1) {
            err.message = this.getActivity().getString(R.string.network_error_retry);
        } else if (errcode == 0) {
            err.message = this.getActivity().getString(R.string.setting_error_retry);
        } else if (errcode == 5) {
            err.message = this.getActivity().getString(R.string.error_safe_zone_duplicate);
        } else if (errcode == 6) {
            err.message = this.getActivity().getString(R.string.error_safe_zone_too_more);
        }
        ErrorHelper.handleError(this.getActivity(), err);
        if (errcode != -1 && errcode != 3 && errcode != 8) {
            fetchZoneList(uid);
        }

    }

    // 删除选中安全区域
    void deleteSafeZone(SafeZone zone) {
        // progressDialog is created in onViewCreated, so deleting needs the view to exist;
        // onDeleteResponse dismisses it first thing.
        progressDialog.show();

        SafeZoneListSaveCallback callback = new SafeZoneListSaveCallback(this, this, uid, zone);
        SafeAreaDeleteRequest cmd = new SafeAreaDeleteRequest();
        cmd.putParam("device_id", uid);
        cmd.putParam("safezone_id", "" + zone.getId());
        AsyncRequestTask t = new AsyncRequestTask();
        t.setListener(callback);
        t.execute(cmd);
    }

    /**
     * 添加安全区域按钮的点击事件。
     */
    private View.OnClickListener clickListener = new SafeZoneListAddClickListener(this);

    /**
     * Opens the zone editor with only the uid and a label; addNewSafeZone passes null as the
     * label. openEditSafeZone instead sends mode, id and the zone's stored values.
     */
    void openSetSafeZone(String address) {
        Intent i = new Intent(this.getActivity(), SetSafeZoneActivity.class);
        i.putExtra("uid", uid);
        i.putExtra("label", address);
        startActivity(i);
        ActivityTransitionUtil.overrideTransition(SafeZoneListFragment.this.getActivity(), R.anim.push_left_acc, 0);
    }

    /**
     * 用于安全区域列表中的项目被点击时提供响应。
     */
    private AdapterView.OnItemClickListener itemClickListener = new SafeZoneListItemClickListener(this);

    /**
     * 用于安全区域列表中的项目被长时间按住时提供响应。
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new SafeZoneListItemLongClickListener(this);

    void onZoneListResponse(String response, String deviceId) {
        SafeZoneListBean res = new SafeZoneListBean();

        // Defaults describe failure: an empty response, or an exception before retcode is read,
        // ends in ErrorHelper.showError with -1.
        boolean isSuccessed = false;
        int retCode = -1;
        int errCode = -1;
        if (!TextUtils.isEmpty(response)) {
            try {
                JsonParser parser = new JsonParser();
                parser.setResult(res);
                parser.setTypes(SafeZoneRegistry.createSafeZoneMap());
                parser.setListener(requestCallback);
                parser.parseJson(response);

                retCode = res.optInt("retcode", -1);
                // Only a successful reply is cached, under the fragment's uid field and kind 1,
                // the same pair loadCachedZones reads back.
                if (retCode == 0) {
                    isSuccessed = true;
                    errCode = -1;

                    // 查询成功，缓存一份。
                    CacheUtil.saveCachedData(response, uid, 1);

                } else {
                    isSuccessed = false;
                    errCode = res.optInt("errcode", -1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isSuccessed) {
            SafeZoneList list = (SafeZoneList) res.get("safezone_list");

            // 以列表的实际大小修正数量。
            list.count = list.zoneList.size();
            // zoneList is replaced by the parsed list instead of being updated in place.
            zoneList = list.zoneList;

            refreshViews();

        } else {
            ErrorHelper.showError(context, errCode);
        }
    }

    final void onDeleteResponse(String response, String deviceId, SafeZone zone) {
        // The dialog is closed before parsing, so every outcome, including a parse failure, leaves
        // it hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        int retCode = -1;
        int errCode = -1;

        // If the body is not valid JSON or lacks a field, the exception is swallowed and the -1
        // defaults remain, so showError(-1) shows the network retry message without refetching.
        try {
            JSONObject jsonResponse = new JSONObject(response);
            retCode = jsonResponse.getInt("retcode");
            if (retCode == 0) {
                // success
                retCode = 0;
                errCode = -1;

            } else {
                errCode = jsonResponse.getInt("errcode");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (retCode == 0) {
            // The zone is removed from the local list (List.remove matches by equals) and redrawn
            // at once, then a fresh query brings the list in line with the server.
            zoneList.remove(zone);
            refreshViews();
            reloadZones(uid);

        } else {
            showError(errCode, uid);
        }
    }

    void confirmDelete(final SafeZone zone) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitle(R.string.delete_safe_zone);
        dlg.setBodyText(context.getString(R.string.delete_safe_zone_text));

        // Both buttons receive the dialog; only the right one also receives the zone to delete.
        dlg.setLeftButton(R.string.cancel, new SafeZoneListDismissListener(this, dlg), R.style.button_default);

        dlg.setRightButton(R.string.delete_safe_zone_ok,
            new SafeZoneListDeleteClickListener(SafeZoneListFragment.this, dlg, zone), R.style.button_default);

        dlg.show();
    }

    /**
     * Given to the parser both for live replies and for cached ones, so one listener sees both.
     */
    private EventListener requestCallback = new SafeZoneListUidListener(this);

    /**
     * Each call sends a separate query, since nothing here checks the loading flag; the callback
     * is given this fragment and the uid.
     */
    void fetchZoneList(String uid) {
        SafeZoneListCallback callback = new SafeZoneListCallback(this, this, uid);
        SafeAreaQueryRequest cmd = new SafeAreaQueryRequest();
        cmd.putParam("device_id", uid);
        AsyncRequestTask t = new AsyncRequestTask();
        t.setListener(callback);
        t.execute(cmd);
    }

    // handle data change
    private void refreshViews() {
        adapter.notifyDataSetChanged();
        // A null or empty list hides the ListView and shows emptyView. adapter, listView and
        // emptyView are set in onViewCreated, so this must not run before it.
        if (zoneList == null || zoneList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    void openEditSafeZone(SafeZone zone) {

        // Mode 0 plus the zone id and its stored values let the editor start from the existing
        // zone; the uid is taken from the zone, not from the fragment field.
        Intent i = new Intent(context, SetSafeZoneActivity.class);
        i.putExtra("uid", zone.getUid());
        i.putExtra("mode", 0);
        i.putExtra("id", zone.getId());
        i.putExtra("lat", zone.getLat());
        i.putExtra("lng", zone.getLng());
        i.putExtra("label", zone.getLabel());
        i.putExtra("rad", zone.getRad());
        i.putExtra("address", zone.getAddress());

        context.startActivity(i);
        ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
    }

    void reloadZones(String uid) {
        fetchZoneList(uid);
    }

    private void loadCachedZones(String uid) {
        // Returns without change for an empty uid or when nothing was cached.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        final String cachedResponse = CacheUtil.getCachedData(uid, 1);
        if (TextUtils.isEmpty(cachedResponse)) {
            return;
        }

        SafeZoneListBean res = new SafeZoneListBean();
        // The cached text goes through the same type map and listener as a live reply.
        CacheUtil.sendRequest(cachedResponse, res, SafeZoneRegistry.createSafeZoneMap(), requestCallback);

        // 处理缓存中的查询结果，同上
        SafeZoneList list = (SafeZoneList) res.get("safezone_list");
        list.count = list.zoneList.size();
        // A cached list with zero zones leaves zoneList and the views untouched, so an empty cache
        // never clears what is shown.
        if (list.count > 0) {
            zoneList = list.zoneList;

            // 刷新安全区域列表的界面。
            refreshViews();
        }
    }

    /**
     * 更新 {@code loading} 状态位，并返回当前是否应该执行加载操作。
     * 
     * @return 如果需要执行加载操作，则返回 true；否则返回 false。
     */
    protected boolean startLoadingOnce() {
        boolean isLoadingRequired;
        // Only a call made while loading is false returns true; it sets the flag and starts a
        // thread running SafeZoneListDelayResetTask, and every later call returns false until
        // loading is set back to false.
        if (loading) {
            isLoadingRequired = false;
        } else {
            loading = true;
            isLoadingRequired = true;
            Thread t = new Thread(new SafeZoneListDelayResetTask(this));
            t.start();
        }
        return isLoadingRequired;
    }

    /**
     * 增加新安全区域
     */
    public void addNewSafeZone() {
        openSetSafeZone(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Only request code 123 with RESULT_OK triggers a new query; every other result is
            // ignored.
            case 123: {
                if (Activity.RESULT_OK == resultCode) {
                    fetchZoneList(uid);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // onViewCreated and setMenuVisibility post delayed tasks to this handler, so it is created
        // here first.
        handler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is fetched once from the application context and reused; the receiver is
        // registered on each view creation and unregistered in onDestroyView.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext());
        }
        IntentFilter filter = new IntentFilter(
            "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_SAFE_ZONE_LIST");
        broadcastManager.registerReceiver(updateReceiver, filter);

        if (getArguments() != null) {
            // uid is read here, before onViewCreated uses it to load the cache.
            uid = getArguments().getString("uid");
        }

        return inflater.inflate(R.layout.layout_safe_zone_frament, container, false);
    }

    @Override
    public void onDestroyView() {
        try {
            broadcastManager.unregisterReceiver(updateReceiver);
        } catch (Exception ignore) {
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws only if the device id still matches a user row in the local database; a
            // query failure leaves the views unchanged.
            User user = (User) WatchApplication.getPreferences().getDbHelper().getUserDao().queryBuilder().where()
                .eq("id", uid).queryForFirst();
            if (user != null) {
                refreshViews();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the dialog, views and adapter are set up before loadCachedZones, whose
        // refreshViews call needs them.
        progressDialog = new LoadingDialog(this.getActivity());
        progressDialog.setTip(this.getActivity().getString(R.string.progress_dlg_deletesafezone));
        progressDialog.setCancelable(false);
        emptyView = view.findViewById(R.id.no_data);

        defaultItemView = view.findViewById(R.id.default_item);
        // The default item and the top-right button share the same add listener.
        defaultItemView.setOnClickListener(clickListener);

        rightButtonView = view.findViewById(R.id.item_rightbtn);
        rightButtonView.setOnClickListener(clickListener);

        listView = (ListView) view.findViewById(R.id.item_list);
        adapter = new SafeZoneListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        loadCachedZones(uid);

        // The cached list is visible at once; the refresh task runs 300 ms later on the main
        // handler.
        handler.postDelayed(new SafeZoneListRefreshTask(this), 300);

    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (this.getView() != null) {
            // Hiding the menu also hides the whole fragment view; becoming visible schedules a
            // reload 300 ms later.
            this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            handler.postDelayed(new SafeZoneListReloadTask(SafeZoneListFragment.this), 300);
        }
    }

    private BroadcastReceiver updateReceiver = new SafeZoneListRefreshReceiver(this);

}
