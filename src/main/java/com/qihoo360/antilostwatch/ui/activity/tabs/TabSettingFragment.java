/*
 * Drives the settings tab: a header with the current device's name, head icon, step and praise
 * counts, a set of setting items, and a grid of device actions whose contents depend on the device
 * type. refreshData reloads everything from the current user. It runs from initViews and on a
 * type-1 tab event. If that event arrives while the tab is hidden or paused, it is kept as a
 * pending update and run on the next tab resume. Step counts are fetched over the network, with a
 * one-minute gap after a successful fetch unless refreshData clears it, and are cached per uid in
 * SettingsStore.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.PowerControlHelper;
import com.qihoo360.antilostwatch.manager.RequestManager;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UpdateChecker;
import com.qihoo360.antilostwatch.protocol.ResponseData;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TabSettingFragment extends TabBaseFragment {

    /**
     * Request code whose results make onActivityResult refresh the red points.
     */
    private final int requestCode = 1001;
    /**
     * Set in onViewCreated; initViews and every handler use it as the context, so loadContent must
     * not run before onViewCreated.
     */
    Activity activity = null;
    /**
     * Current device, reloaded by refreshData. It is null when there is none; the counts then show
     * 0 and buildMenu keeps its default six items.
     */
    User user = null;
    View userInfoLayout = null;
    private RoundedImageView headIcon;
    private TextView nameText = null;
    TextView stepText = null;
    TextView praiseText = null;
    ImageView qrCodeView = null;
    SettingItemView watchInfoItem = null;
    SettingItemView settingsItem = null;
    SettingItemView addDeviceItem = null;

    SettingItemView alarmClockItem = null;
    SettingItemView mengnetItem = null;
    private View alarmClockContainer;

    private View taikangContainer = null;
    SettingItemView insuranceItem = null;
    private View sportContainer = null;
    SettingItemView sportItem = null;
    SettingItemView kidSearchItem = null;
    SettingItemView integralItem = null;

    /**
     * Raw list of TabMenuItem cells, which ItemClickListener reads by grid position.
     */
    List menuItems = new ArrayList();
    private GridView gridView = null;
    private SettingMenuAdapter gridAdapter = null;

    /**
     * Refresh deferred by update while the tab was hidden or paused. At most one is kept, and a
     * newer event replaces it.
     */
    private PendingUpdate pendingUpdate = null;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private View.OnClickListener clickListener = new ClickHandler(this);
    /**
     * elapsedRealtime of the last successful step fetch, or 0 after refreshData so that a fetch
     * can happen at once.
     */
    private long lastStepTime = 0;
    /**
     * Created in onViewCreated and cleared in onDestroyView; the shutdown grid item uses it.
     */
    PowerControlHelper remoteShutdown;

    public TabSettingFragment() {
    }

    void onVolleyError(VolleyError volleyError) {

    }

    /**
     * Leaves the current head icon unchanged when the container has no bitmap yet.
     */
    void applyHeadIcon(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            headIcon.setImageBitmap(response.getBitmap());
        }
    }

    private void updateSportVisibility() {
        // The sport section shows only when hasFlag4 holds and the user type category is 2.
        if (DeviceTypeHelper.hasFlag4(user) && DeviceTypeHelper.getUserTypeCategory(user) == 2) {
            sportContainer.setVisibility(View.VISIBLE);
        } else {
            sportContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the grid in place from the current user, then notifies the adapter. With no user,
     * the grid holds six items: contacts, safe zone, monitor, warning, recharge and shutdown.
     */
    private void buildMenu() {
        menuItems.clear();
        TabMenuItem ringItem;
        TabMenuItem rechargeItem;
        TabMenuItem balanceItem;

        TabMenuItem contactsItem = new TabMenuItem(this);
        contactsItem.type = 5;
        contactsItem.iconRes = R.drawable.user_info_family_members;
        contactsItem.title = activity.getString(DeviceTypeHelper.getContactsLabelRes(user));
        menuItems.add(contactsItem);

        TabMenuItem safeZoneItem = new TabMenuItem(this);
        safeZoneItem.type = 8;
        safeZoneItem.iconRes = R.drawable.user_info_safe_zone;
        safeZoneItem.title = activity.getString(R.string.view_safe_zone);
        menuItems.add(safeZoneItem);

        TabMenuItem monitorItem = new TabMenuItem(this);
        monitorItem.type = 9;
        monitorItem.iconRes = R.drawable.user_info_bt_monitor;
        monitorItem.title = activity.getString(R.string.settings_is_monitor);
        menuItems.add(monitorItem);

        TabMenuItem warningItem = new TabMenuItem(this);
        warningItem.type = 1;
        warningItem.iconRes = R.drawable.user_info_device_warning;
        warningItem.title = activity.getString(R.string.settings_warning);
        menuItems.add(warningItem);

        // 解铃选项默认不加入，按设备类型插入
        ringItem = new TabMenuItem(this);
        ringItem.type = 0;
        ringItem.iconRes = R.drawable.device_call_icon;
        ringItem.title = activity.getString(R.string.device_ring_setting_title);

        rechargeItem = new TabMenuItem(this);
        rechargeItem.type = 4;
        rechargeItem.iconRes = R.drawable.user_info_recharge;
        rechargeItem.title = activity.getString(R.string.tab_setting_grid_recharge);
        menuItems.add(rechargeItem);

        // Like ringItem, balanceItem is built every time but added only for type-three devices.
        balanceItem = new TabMenuItem(this);
        balanceItem.type = 7;
        balanceItem.iconRes = R.drawable.user_info_recharge;
        balanceItem.title = activity.getString(R.string.balance_watch_cost_dialog_title);

        TabMenuItem shutdownItem = new TabMenuItem(this);
        shutdownItem.type = 3;
        shutdownItem.iconRes = R.drawable.user_info_shutdwon_icon;
        shutdownItem.title = activity.getString(R.string.watch_remote_shutdown);
        menuItems.add(shutdownItem);

        if (user != null) {
            // For a type-three device the list first becomes contacts, safe zone, warning,
            // recharge, shutdown. Ring then goes in at index 3 and balance at index 4, giving
            // contacts, safe zone, warning, ring, balance, recharge, shutdown. These inserts must
            // run before the removals below, which would shift the indices.
            if (DeviceTypeHelper.isTypeThree(user)) {
                // 如果是第三版手表，则隐藏监听选项
                menuItems.remove(monitorItem);

                //如果是第三版手表，则显示解铃选项
                menuItems.add(3, ringItem);

                //如果是第三版手表，则显示余额查询
                menuItems.add(4, balanceItem);

            }
            // The recharge and warning removals go by object, so they work at any position;
            // removing an item that is not in the list does nothing.
            if (!DeviceTypeHelper.isTypeTwoWithoutFlag(user)) {
                //隐藏充值选项
                menuItems.remove(rechargeItem);
            }
            if (!DeviceTypeHelper.isAdvancedType(user)) {
                //如果不是高级手表，则隐藏手表预警
                menuItems.remove(warningItem);
            }
        }
        // Needed after every change to menuItems so the grid matches the list that
        // ItemClickListener reads.
        gridAdapter.notifyDataSetChanged();
    }

    public final void refreshData() {
        // May be null; the name then falls back to the default add-watch label.
        user = WatchApplication.getCurrentUser();
        if (user != null) {
            nameText.setText(user.getNameMemo());
        } else {
            nameText.setText(R.string.addwatch_default_name);
        }
        EnvUtil.loadHeadIcon(activity, user, headIcon, new HeadIconCallback(this));
        buildMenu();
        updateSportVisibility();

        //类型为3的手表显示赞
        if (DeviceTypeHelper.getUserTypeCategory(user) == 3) {
            praiseText.setVisibility(View.VISIBLE);
        } else {
            praiseText.setVisibility(View.GONE);
        }

        updateRedPoints();
        // Clearing lastStepTime lifts the one-minute gap, so fetchSteps sends a request at once.
        // The only exception is a device booted less than a minute ago, since elapsedRealtime
        // counts from boot.
        lastStepTime = 0;
        fetchSteps();
    }

    private void updateRedPoints() {
        RedPointManager redPointManager = RedPointManager.getInstance(activity);
        if (watchInfoItem != null) {
            // The watch-info item shows its new flag if UpdateChecker has an update pending for
            // this user, or if the red-point store has the flag set under the ID given to that
            // item in initViews.
            if (UpdateChecker.getInstance().hasPendingUpdate(user) || redPointManager.hasNewFlag
                    ("function_id_watch_info_key")) {

                watchInfoItem.setNewFlagVisibility(View.VISIBLE);
            } else {
                watchInfoItem.setNewFlagVisibility(View.GONE);
            }
        }
    }

    private void fetchSteps() {
        if (user == null) {
            // 没有当前设备时重置
            if (stepText != null) {
                stepText.setText("0");
            }
            if (praiseText != null) {
                praiseText.setText("0");
            }
            return;
        }
        // The uid is captured and handed to StepQueryCallback with the request, so the reply can
        // be tied to the device that was asked even if the current user changes meanwhile.
        final String currentUid = user.getId();
        final long currTime = SystemClock.elapsedRealtime();
        // Example: with lastStepTime at 100000 ms, a call at 130000 ms (gap 30000) sends nothing,
        // and one at 170001 ms (gap 70001) sends. Only a successful response updates lastStepTime,
        // so a failed fetch is retried on the next call.
        if (currTime - lastStepTime > 60000) {
            RequestManager.getInstance().sendDeviceRequest(currentUid, new StepQueryCallback(this,
                    currentUid));
        }
    }

    final void showOldVersionDialog() {
        // Builds a one-button dialog from the device_version_old strings; the i_know button gets a
        // DismissDialogListener.
        CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setTitle(R.string.device_version_old_title);
        customDialog.setMessage(R.string.device_version_no_support_voice_text);
        customDialog.setPositiveButton(R.string.i_know, new DismissDialogListener(this, customDialog), R
                .style.button_default);
        customDialog.show();
    }

    protected void initViews(View view) {
        // A ViewStub inflates only once, so initViews must run once per created view; the lookups
        // below need the inflated layout.
        contentStub.setLayoutResource(R.layout.layout_setting_tabs);
        contentStub.inflate();

        userInfoLayout = view.findViewById(R.id.layout_user_info);
        userInfoLayout.setOnClickListener(clickListener);
        nameText = (TextView) userInfoLayout.findViewById(R.id.item_name);
        headIcon = (RoundedImageView) userInfoLayout.findViewById(R.id.item_headicon);
        stepText = (TextView) userInfoLayout.findViewById(R.id.item_step);
        stepText.setOnClickListener(clickListener);
        praiseText = (TextView) userInfoLayout.findViewById(R.id.item_praise);
        praiseText.setOnClickListener(clickListener);

        watchInfoItem = (SettingItemView) view.findViewById(R.id.layout_watch_info);
        watchInfoItem.setOnClickListener(clickListener);
        // This ID must match the one updateRedPoints checks.
        watchInfoItem.setNewFlagFuncID("function_id_watch_info_key");
        // The QR icon is built in code, padded 4 dp on each side, and placed in the watch-info
        // item's right slot, which is then made visible.
        qrCodeView = new ImageView(activity);
        qrCodeView.setImageResource(R.drawable.user_info_qrcode_icon);
        qrCodeView.setOnClickListener(clickListener);
        int padding = AppUtils.dpToPx(activity, 4.0F);
        qrCodeView.setPadding(padding, padding, padding, padding);
        watchInfoItem.setRightLayoutView(qrCodeView);
        watchInfoItem.getRightLayout().setVisibility(View.VISIBLE);

        alarmClockContainer = view.findViewById(R.id.item_alarm_clock);
        alarmClockItem = (SettingItemView) view.findViewById(R.id.layout_alarm_clock);
        alarmClockItem.setOnClickListener(clickListener);

        settingsItem = (SettingItemView) view.findViewById(R.id.layout_settings);
        settingsItem.setOnClickListener(clickListener);
        settingsItem.setNewFlagFuncID("function_id_system_setting_FAQ");

        taikangContainer = view.findViewById(R.id.taikang_container);
        insuranceItem = (SettingItemView) view.findViewById(R.id.layout_insurace);
        insuranceItem.setNewFlagFuncID("function_id_tab_antilost_key");
        insuranceItem.setItemOnClicListener(clickListener);

        sportContainer = view.findViewById(R.id.sport_container);
        sportItem = (SettingItemView) view.findViewById(R.id.layout_sport);
        sportItem.setOnClickListener(clickListener);
        kidSearchItem = (SettingItemView) view.findViewById(R.id.layout_kid_search);
        kidSearchItem.setOnClickListener(clickListener);

        mengnetItem = (SettingItemView) view.findViewById(R.id.layout_mengnet);
        mengnetItem.setOnClickListener(clickListener);
        integralItem = (SettingItemView) view.findViewById(R.id.layout_integral);
        integralItem.setOnClickListener(clickListener);
        integralItem.setNewFlagFuncID("function_id_integral");

        addDeviceItem = (SettingItemView) view.findViewById(R.id.layout_add_device);
        addDeviceItem.setOnClickListener(clickListener);

        gridAdapter = new SettingMenuAdapter(this);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(itemClickListener);

        // Fills the new views from the current user once they exist.
        refreshData();
    }

    /**
     * 获取计步，用户赞成功
     */
    public void onStepResponse(String response, String uid) {
        try {
            ResponseData resp = RequestManager.getInstance().buildRequest(response);
            // A missing retcode defaults to 1 and counts as a failure; only 0 is success.
            if (resp.optInt("retcode", 1) == 0) {
                lastStepTime = SystemClock.elapsedRealtime();
                int wishRf = resp.optInt("wish_rf", 0);
                // A wish_rf that is 0 or absent is stored as 1.
                if (wishRf == 0) {
                    resp.put("wish_rf", Integer.valueOf(1));
                }
                SettingsStore settingsStore = SettingsStore.getInstance(activity);
                // The full response, with that change, is cached as JSON under the uid passed in,
                // not the current user's id.
                RequestManager.getInstance().putStringValue(settingsStore, uid, resp
                        .toJson());
                if (stepText != null) {
                    // The null checks guard views that stay null until initViews runs.
                    stepText.setText("" + (resp.optInt("day_step", 0)));
                }
                if (praiseText != null) {
                    praiseText.setText("" + resp.optInt("day_praise_count", 0));
                }
            } else {
                int errcode = resp.optInt("errcode", -1);
                ErrorHelper.showError(activity, errcode);
            }
        } catch (Exception e) {
            // Any exception while parsing or storing ends in the network-retry toast.
            ToastUtil.showToastById(activity, R.string.network_error_retry);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Key events are never consumed here.
        return false;
    }

    @Override
    public void onTabResume() {
        // A refresh deferred while hidden runs first and is then cleared, so it fires once.
        if (pendingUpdate != null) {
            pendingUpdate.callback.onRefresh();
        }
        pendingUpdate = null;
        // Throttled by lastStepTime like every step fetch.
        fetchSteps();
    }

    @Override
    public void loadContent() {
        initViews(getView());
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Other request codes only reach the base class.
        if (reqCode == requestCode) {
            //别的地方进入，刷新红点，并判断是否还有更新
            updateRedPoints();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any open shutdown dialog before the view goes; onViewCreated makes a new
        // helper.
        if (remoteShutdown != null) {
            remoteShutdown.dismissDialogs();
            remoteShutdown = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //只有处于前台显示的时候才获取数据
        if (userVisible) {
            fetchSteps();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        remoteShutdown = new PowerControlHelper();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TabNotifier events that carry data are handled; data must be a TabEvent or the cast
        // fails.
        if (observable instanceof TabNotifier && data != null) {
            TabEvent event = (TabEvent) data;
            switch (event.type) {
                // Type 1 refreshes now if the tab is shown and not paused; otherwise a
                // PendingUpdate waits for onTabResume. Other types are ignored.
                case 1:
                    if (isMenuVisible() && !isTabPaused()) {
                        refreshData();
                    } else {
                        // 暂不可见时，等到恢复时再刷新
                        pendingUpdate = new PendingUpdate();
                        pendingUpdate.type = 1;
                        pendingUpdate.callback = new SettingFragmentRefresher(this);
                    }
                    break;
            }
        }
    }
}
