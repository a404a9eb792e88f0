/*
 * Drives the home screen of the watch app. On creation it picks the current watch user from the
 * local database, builds the user menu, may start a device sync, and registers broadcast
 * receivers. Later events arrive through the handler, the receivers and the sync callback, and
 * they meet in handleHomeMessage, which refreshes the menu, the tabs, the Bluetooth monitor and
 * the service-expiry warning. Several paths share pendingPage (a page to show after the next
 * user-list load), loadState (sync progress), the current user kept in WatchApplication, and a
 * single warningDialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.entryappinternal.IntentFactory;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BluetoothMonitor;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceSyncManager;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.PushMessageSource;
import com.qihoo360.antilostwatch.manager.ResultCodeTracker;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;
import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabBaseFragment;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabEvent;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabHolder;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabNotifier;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.TrackEvent;
import com.qihoo360.antilostwatch.ui.view.track.PopMenuCloseListener;
import com.qihoo360.antilostwatch.ui.view.track.PopMenuItemClickListener;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页界面
 */
public class HomeActivity extends HomeBaseUiActivity {
    /**
     * Message codes dispatched by handleHomeMessage. MSG_NO_DEVICE (769) is declared further down,
     * and 768 and 773 are used as bare literals.
     */
    static final int MSG_UPDATE_DATE = 770;
    static final int MSG_REFRESH_USER_DONE = 774;
    static final int MSG_SET_PAGE = 776;

    /**
     * ACTION_REFRESH_USER_DATA and ACTION_FCM_ADMIN_TRANSFER both go to refreshUserReceiver.
     * ACTION_SERVICE_END_BROADCAST is registered on the activity context, not the local broadcast
     * manager. ACTION_INTENT_CHANGE_DATE is only sent, by broadcastDateChange.
     */
    public static final String ACTION_REFRESH_USER_DATA = "com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA";
    public static final String ACTION_NOUSER = "com.qihoo360.antilostwatch.elder.ACTION_NOUSER";
    public static final String ACTION_GOTO_HOME_TRACK = "com.qihoo360.antilostwatch.elder.ACTION_GOTO_HOME_TRACK";
    public static final String ACTION_SERVICE_END_BROADCAST = "com.qihoo360.antilostwatch.elder.ACTION_SERVICE_END_DATE_BROADCAST";
    public static final String ACTION_INTENT_CHANGE_DATE = "com.qihoo360.antilostwatch.elder.INTENT_CHANGE_DATE";
    public static final String ACTION_FCM_ADMIN_TRANSFER = "com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH";
    /**
     * Window in milliseconds within which a second back press closes the screen; see
     * onExitRequested.
     */
    private static final long EXIT_TIME_OUT = 2000L;
    /**
     * Set to this in onCreate and used as the Context by most helpers, so those helpers need
     * onCreate to have run first.
     */
    HomeActivity homeActivity;
    /**
     * Becomes true only in onDestroy.
     */
    private boolean exiting = false;
    private Toast exitToast;
    /**
     * Assigned in onCreate before reloadCurrentUser. refreshUserMenu and refreshUserState read it.
     */
    SettingsStore userPrefs;
    CustomDialog noDeviceDialog = null;
    /**
     * Created once, lazily, by ensureUserMenu. Callers that may run earlier check it for null.
     */
    TrackEvent userMenuView = null;
    /** Holds the user menu view at the top of the screen. */
    ViewGroup trackDevices;
    /**
     * Holds at most one service warning dialog. Every show path returns early while it is showing.
     */
    private CustomDialog warningDialog = null;
    /**
     * Interrupted and dropped in onDestroy if it is still alive.
     */
    private Thread refreshThread;

    // 批量加载用户信息的状态记录
    final static int LOAD_STATE_IDLE = 0;
    final static int LOAD_STATE_LOADING = 1;
    final static int LOAD_STATE_LOADED = 2;

    /**
     * LOADING is set in onCreate before the sync starts, LOADED in reloadUserList and IDLE in
     * refreshUserState. While LOADING, showNoDeviceDialog shows a toast instead of the dialog.
     */
    int loadState = LOAD_STATE_IDLE;
    private ResultCodeTracker startupHelper;
    /**
     * -1 means no page is waiting. handleLaunchIntent sets it, onUserListLoaded uses and clears
     * it, and selectPage and switchUser clear it.
     */
    int pendingPage = -1;
    /**
     * Read from the boolean "from" extra. When true, onCreate skips the device sync and leaves
     * loadState IDLE.
     */
    boolean fromIntent = false;

    /**
     * Creates the tracker on first use, so callers get the same instance that onCreate disabled.
     */
    public ResultCodeTracker getStartupHelper() {
        if (startupHelper == null) {
            startupHelper = new ResultCodeTracker();
        }
        return startupHelper;
    }

    private LocalBroadcastManager localBroadcastManager;

    /**
     * State 0 updates the new-message dot for users other than the current one, the page marker
     * and the pop menu. State 1 only updates the page marker; other states are ignored.
     */
    @Override
    protected void onDataChanged(DisplayState state) {
        switch (state.state) {
        case 0:
            if (userMenuView != null) {
                if (WatchApplication.getCurrentUser() != null) {
                    User currentUser = WatchApplication.getCurrentUser();
                    userMenuView.setNewMessageDot(CacheUtil.hasOtherNewMessage(currentUser.getId()));
                } else {
                    userMenuView.setNewMessageDot(false);
                }
                refreshUserMenu();
            }
            if (popMenu != null) {
                popMenu.refresh();
            }
            break;
        case 1:
            refreshUserMenu();
            break;
        default:
            break;
        }
    }

    /**
     * isAppOnTop is called whatever the value of immediate. With immediate false, nothing else
     * happens and pendingPage is left alone.
     */
    public void selectPage(boolean immediate, int index) {
        isAppOnTop();
        if (!immediate) {
            return;
        }

        // The page is set and any pending page is dropped, so a user-list reload that arrives
        // later does not apply an old page again through onUserListLoaded.
        pendingPage = -1;
        showTab(index, false);
    }

    public boolean isExiting() {
        return exiting;
    }

    private NotificationManager notificationManager;
    /**
     * These listeners and receivers are built while the fields initialise and each keeps this
     * activity. registerReceivers registers them and onDestroy unregisters them.
     */
    private View.OnClickListener clickListener = new HomeClickListener(this);
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    private BroadcastReceiver refreshUserReceiver = new RefreshUserHandler(this);
    private BroadcastReceiver noTokenReceiver = new NoTokenHandler(this);
    private BroadcastReceiver tokenTimeoutReceiver = new TokenTimeoutHandler(this);
    private BroadcastReceiver deviceIdInvalidReceiver = new DeviceIdInvalidHandler(this);
    private BroadcastReceiver serviceEndReceiver = new StopCommandReceiver(this);
    private BroadcastReceiver gotoTrackReceiver = new GotoTrackHandler(this);

    /**
     * The checks run in a fixed order and the first match wins. An expired service gets nothing.
     * Expiring today gives type 0. Otherwise, if not long expired, a due warning gives 10, then
     * five days left gives 5, then one day left gives 1. For example, a user who is both
     * warning-due and five days out gets type 10.
     */
    private void checkServiceWarning(User user) {
        if (user == null || (warningDialog != null && warningDialog.isShowing())) {
            return;
        }

        ServiceExpiryManager manager = ServiceExpiryManager.getInstance(getApplicationContext());
        if (!manager.isExpired(user)) {
            if (manager.isExpiringToday(user)) {
                showWarningOfType(user, 0);
            } else if (!manager.isLongExpired(user)) {
                if (manager.isWarningDue(user)) {
                    showWarningOfType(user, 10);
                } else if (manager.isFiveDaysLeft(user)) {
                    showWarningOfType(user, 5);
                } else if (manager.isOneDayLeft(user)) {
                    showWarningOfType(user, 1);
                }
            }
        }
    }

    /**
     * Warnings are shown only for users that pass DeviceTypeHelper.isTypeTwoWithoutFlag. A null
     * user never passes.
     */
    private boolean isServiceActive(User user) {
        if (user == null) {
            return false;
        }
        return DeviceTypeHelper.isTypeTwoWithoutFlag(user);
    }

    private void showWarningOfType(User user, int type) {
        showWarning(user, type, "");
    }

    /**
     * Only type 0 uses the caller's message, and only when it is non-empty; access$1600 is the
     * path that passes one in. Types 1, 5 and 10 always build their own text, and any other type
     * shows nothing.
     */
    void showWarning(User user, int type, String message) {
        if (!isServiceActive(user)) {
            return;
        }

        if (warningDialog != null && warningDialog.isShowing()) {
            // Only one service end warning is shown at a time.
            return;
        }

        final ServiceExpiryManager manager = ServiceExpiryManager.getInstance(getApplicationContext());
        switch (type) {
        case 10:
            showWarningDialog(user, buildWarningMessage(user, manager, 10));
            break;
        case 1:
            showWarningDialog(user, buildWarningMessage(user, manager, 1));
            break;
        case 5:
            showWarningDialog(user, buildWarningMessage(user, manager, 5));
            break;
        case 0:
            if (!TextUtils.isEmpty(message)) {
                showWarningDialog(user, message);
            } else {
                showWarningDialog(user, buildWarningMessage(user, manager, 0));
            }
            break;
        default:
            break;
        }
    }

    /**
     * If dismiss throws, the exception is swallowed and the field keeps its old dialog.
     */
    final void dismissWarningDialog() {
        if (warningDialog != null) {
            try {
                warningDialog.dismiss();
                warningDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns "" for a user that is not active and null for an unknown type. Type 10 passes its
     * format arguments to getString, while the others run String.format on the raw resource; both
     * give formatted text.
     */
    private String buildWarningMessage(final User user, ServiceExpiryManager manager, int type) {
        if (!isServiceActive(user)) {
            return "";
        }

        String msg = null;
        switch (type) {
        case 10:
            String serviceEnd = CommonUtils.formatServiceEnd(homeActivity, user.getServEnd());
            msg = getString(R.string.service_stop_warning_msg_10, user.getNameMemo(),
                    CommonUtils.getDeviceName(homeActivity, user), serviceEnd);
            break;
        case 1:
            msg = String.format(getString(R.string.service_stop_warning_msg_1), user.getNameMemo(),
                    CommonUtils.getDeviceName(homeActivity, user));
            break;
        case 5:
            // For example, 3 remaining days uses the five-day text with 3. A negative count, say
            // -1, falls back to the type-10 text with the formatted service end date.
            int days = manager.getRemainingDays(user);
            if (days < 0) {
                serviceEnd = CommonUtils.formatServiceEnd(homeActivity, user.getServEnd());
                msg = getString(R.string.service_stop_warning_msg_10, user.getNameMemo(),
                        CommonUtils.getDeviceName(homeActivity, user), serviceEnd);
                break;
            }
            msg = String.format(getString(R.string.service_stop_warning_msg_5), user.getNameMemo(),
                    CommonUtils.getDeviceName(homeActivity, user), days);
            break;
        case 0:
            msg = String.format(getString(R.string.service_stop_warning_msg_stoped), user.getNameMemo(),
                    CommonUtils.getDeviceName(homeActivity, user));
            break;
        default:
            break;
        }
        return msg;
    }

    /**
     * The field is assigned before the isFinishing check, so a dialog that was never shown still
     * counts as the current one, although isShowing stays false for it. The avatar is loaded
     * asynchronously into the title icon through ImageLoadCallback.
     */
    private void showWarningDialog(final User user, final String message) {
        if (warningDialog != null && warningDialog.isShowing()) {
            return;
        }
        warningDialog = new CustomDialog(homeActivity);
        warningDialog.setTitle(R.string.service_stop_warning_tititle);
        warningDialog.setMessage(message);
        CommonUtils.loadAvatarInto(homeActivity, user, warningDialog.getTitleIcon(),
                new ImageLoadCallback(this, warningDialog));
        // The positive button goes to PaymentClickListener for this user, the negative one to
        // UserMenuClickListener, and dismissal to PaymentDismissListener.
        warningDialog.setPositiveButton(R.string.charge_titlebar_text, new PaymentClickListener(this, user),
                R.style.dialog_button_default);

        warningDialog.setNegativeButton(R.string.cancel, new UserMenuClickListener(this),
                R.style.dialog_button_default);

        warningDialog.setOnDismissListener(new PaymentDismissListener(this, user));
        try {
            // A finishing activity skips show, and exceptions from show are swallowed.
            if (!this.isFinishing()) {
                warningDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * popMenu comes from the base class. ensureUserMenu calls this once, when it first creates the
     * menu view.
     */
    private void bindUserMenuCallbacks() {
        setPopMenuListeners(new HomeUserSelectListener(this), new HomeDropdownListener(this));
    }

    private void setPopMenuListeners(PopMenuItemClickListener listener, PopMenuCloseListener czisternListener) {
        popMenu.setOnPopMenuItemClickListener(listener);
        popMenu.setOnPopMenuCloseListenerListener(czisternListener);
    }

    /**
     * True only when the table holds two or more users. A failed query counts as false.
     */
    private boolean hasMultipleUsers() {
        try {
            List<User> userList = getDbHelper().getUserDao().queryBuilder().query();
            if (userList != null && userList.size() > 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The marker is shown only while page 2 is in front and the preference flag is set. Any other
     * page hides it.
     */
    private void refreshUserMenu() {
        if (userMenuView != null) {
            if (homeViewPager.getCurrentItem() == 2) {
                boolean isHasNewGreat = userPrefs.isFindHasNewGreat();
                userMenuView.setNewMessageVisible(isHasNewGreat);
            } else {
                userMenuView.setNewMessageVisible(false);
            }
        }
    }

    /**
     * The view and its pop-menu callbacks are created on the first call only. Every call refreshes
     * the user data and the multi-user flag.
     */
    final void ensureUserMenu() {
        boolean hasMultipleUsers = hasMultipleUsers();
        if (userMenuView == null) {
            userMenuView = new TrackEvent(homeActivity, trackDevices, true);
            userMenuView.setClickListener(clickListener);
            bindUserMenuCallbacks();
        }
        refreshUserMenuData();
        userMenuView.setMultipleUsers(hasMultipleUsers);
    }

    /**
     * With no current user, the menu shows the default add-watch name, an empty icon and no dot.
     */
    private void refreshUserMenuData() {
        if (userMenuView != null) {
            if (WatchApplication.getCurrentUser() != null) {
                User user = WatchApplication.getCurrentUser();
                userMenuView.setUser(user, user.getHeadIcon(), user.getNameMemo());
                userMenuView.setNewMessageDot(CacheUtil.hasOtherNewMessage(user.getId()));
            } else {
                userMenuView.setUser(null, "", getString(R.string.addwatch_default_name));
                userMenuView.setNewMessageDot(false);
            }
        }
    }

    /**
     * Passes the value to every tab through setIndex. onCreate passes loadState. Every entry in
     * tabFragments must be a TabHolder, or the cast throws.
     */
    final void notifyTabs(int eventId) {
        for (int i = 0, size = tabFragments.size(); i < size; i++) {
            TabHolder holder = (TabHolder) tabFragments.get(i);
            holder.setIndex(eventId);
        }
    }

    /**
     * Applies a waiting page only after a load that is not 768. For example, after a launch of
     * type 2 sets pendingPage, a later call with 770 queues MSG_SET_PAGE with that page and clears
     * pendingPage. About 100 ms later the handler calls selectPage(true, page). A 768 load leaves
     * the page waiting for the next load.
     */
    private void onUserListLoaded(int what) {
        onUserChanged(WatchApplication.getCurrentUser());
        // 用户列表加载完后再切换到待选的页面
        if (pendingPage != -1 && what != 768) {
            Message message = new Message();
            message.what = MSG_SET_PAGE;
            message.arg1 = pendingPage;
            handler.sendMessageDelayed(message, 100L);
            pendingPage = -1;
        }
        TabEvent event = new TabEvent();
        event.type = 1;
        event.data = what;
        // Observers get a type-1 TabEvent whose data is the load code.
        TabNotifier.getInstance().notifyObservers(event);
    }

    /**
     * The local broadcast manager is created only once. Refresh, service-end and screen on/off
     * receivers go on the activity context; the token, device-id, no-user and go-to-track
     * receivers go on the local manager. onDestroy must undo them on the same objects.
     */
    private void registerReceivers() {
        if (null == localBroadcastManager) {
            localBroadcastManager = LocalBroadcastManager.getInstance(homeActivity.getApplicationContext());
        }

        IntentFilter refreshFilter = new IntentFilter(ACTION_REFRESH_USER_DATA);
        refreshFilter.addAction(ACTION_FCM_ADMIN_TRANSFER);
        homeActivity.registerReceiver(refreshUserReceiver, refreshFilter);

        IntentFilter noTokenFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_NONE_EXISTENT_TOKEN");
        localBroadcastManager.registerReceiver(noTokenReceiver, noTokenFilter);

        IntentFilter tokenTimeoutFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_TOKEN_TIMEOUT");
        localBroadcastManager.registerReceiver(tokenTimeoutReceiver, tokenTimeoutFilter);

        IntentFilter deviceIdInvaildFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_DEVICE_ID_INVAILD");
        localBroadcastManager.registerReceiver(deviceIdInvalidReceiver, deviceIdInvaildFilter);

        IntentFilter noUserFilter = new IntentFilter(ACTION_NOUSER);
        localBroadcastManager.registerReceiver(noUserReceiver, noUserFilter);

        IntentFilter gotoTrackFilter = new IntentFilter(ACTION_GOTO_HOME_TRACK);
        localBroadcastManager.registerReceiver(gotoTrackReceiver, gotoTrackFilter);

        IntentFilter serviceEndFilter = new IntentFilter(ACTION_SERVICE_END_BROADCAST);
        homeActivity.registerReceiver(serviceEndReceiver, serviceEndFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Takes the first user ordered by deviceOrder with ascending set to false, or clears the
     * current user when there are none. A query exception is printed, and the keep-alive restart
     * and warning check run anyway.
     */
    final void reloadCurrentUser() {
        try {
            List<User> userList = getDbHelper().getUserDao().queryBuilder().orderBy("deviceOrder", false).query();
            if (userList != null && userList.size() > 0) {
                WatchApplication.setCurrentUser(userList.get(0));
                onUserListLoaded(MSG_UPDATE_DATE);
            } else {
                WatchApplication.setCurrentUser(null);
                onUserListLoaded(MSG_NO_DEVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BluetoothLeService.launchAction(homeActivity, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
        checkServiceWarning(WatchApplication.getCurrentUser());
    }

    /**
     * Turns the arrow up and marks the menu as expanded before showing the pop menu anchored to
     * the view. Without a pop menu, nothing changes.
     */
    private void attachUserMenu(TrackEvent eventView) {
        if (popMenu != null) {
            userMenuView.setArrowResource(R.drawable.change_user_up);
            userMenuView.setExpanded(true);
            popMenu.showMenu(eventView);
        }
    }

    /**
     * Elapsed-realtime time of the back press that started the exit window; 0 when there is none.
     */
    private long lastBackPressTime = 0;
    private BroadcastReceiver noUserReceiver = new NoUserHandler(this);

    /**
     * For example, a press at 10000 ms sees 0 < 8000, stores 10000 and shows the toast. A press at
     * 11500 sees 10000 < 9500 fail, so the activity finishes. A press at 12500 instead sees 10000
     * < 10500 and starts a new window.
     */
    private void onExitRequested() {
        if (lastBackPressTime < SystemClock.elapsedRealtime() - EXIT_TIME_OUT) {
            lastBackPressTime = SystemClock.elapsedRealtime();
            if (exitToast != null) {
                exitToast.cancel();
            }

            exitToast = Toast.makeText(homeActivity.getApplicationContext(), R.string.home_exit_toast,
                    Toast.LENGTH_LONG);
            exitToast.show();
        } else {
            lastBackPressTime = 0;
            if (exitToast != null) {
                exitToast.cancel();
            }

            finish();
        }
    }

    /**
     * While a load is running, only a toast appears. Otherwise any dialog already showing is
     * dismissed and replaced, so at most one is on screen. The empty LOADED branch falls through
     * to the dialog.
     */
    final void showNoDeviceDialog() {
        if (loadState == LOAD_STATE_LOADING) {

            ToastUtil.showToastById(homeActivity, R.string.home_activity_get_user_list);
            return;
        } else if (loadState == LOAD_STATE_LOADED) {
        }

        if (noDeviceDialog != null && noDeviceDialog.isShowing()) {
            noDeviceDialog.dismiss();
            noDeviceDialog = null;
        }

        noDeviceDialog = new CustomDialog(homeActivity);
        noDeviceDialog.setTitle(R.string.no_device_title);
        noDeviceDialog.setMessage(R.string.link_device);
        // The negative button goes to LogoutPopupClickListener and the positive one to
        // DismissPopupClickListener.
        noDeviceDialog.setNegativeButton(R.string.quit_sys_login, new LogoutPopupClickListener(this),
                R.style.button_default);
        noDeviceDialog.setPositiveButton(R.string.ok, new DismissPopupClickListener(this), R.style.button_default);

        noDeviceDialog.show();
    }

    /**
     * Opens the add-watch flow with a slide-in animation. handleHomeMessage calls it when no
     * device is found.
     */
    final void openAddWatch() {
        Intent addWatch = new Intent(homeActivity, AddWatchMainActivity.class);
        homeActivity.startActivity(addWatch);
        ActivityTransitionUtil.overrideTransition(homeActivity, R.anim.push_left_acc, 0);
    }

    final static int MSG_NO_DEVICE = 769;
    HomeHandler handler = new HomeHandler(this);
    /**
     * Starts true.
     */
    AtomicBoolean screenOn = new AtomicBoolean(true);

    /**
     * Each call builds a new sync manager. Its results come back to this activity through
     * HomeActivityCallback.
     */
    private void startDeviceSync() {
        DeviceSyncManager syncManager = new DeviceSyncManager(getApplicationContext(), userPrefs, getDbHelper());
        syncManager.setListener(new HomeActivityCallback(this, this));
        syncManager.startSync();
    }

    /**
     * Reads the launch parameters from the "params_key" extra. Type -1 is ignored. Types 2 and 7
     * only set pendingPage, which takes effect at the next user-list load. Other types open the
     * activity that IntentFactory maps the type to, and type 8 opens it without the slide
     * transition.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            LanchParamAbs item = (LanchParamAbs) intent.getParcelableExtra("params_key");
            if (item != null && item.getLaunchType() != -1) {
                if (item.getLaunchType() == 2) {
                    pendingPage = getPageIndex(1);
                } else if (item.getLaunchType() == 7) {
                    pendingPage = getPageIndex(0);
                } else {
                    Intent lanchIntent = IntentFactory.createIntent(homeActivity, item,
                            IntentFactory.getActivityClass(item.getLaunchType()));
                    if (lanchIntent != null) {
                        if (item.getLaunchType() == 8) {
                            startActivity(lanchIntent);
                        } else {
                            startActivity(lanchIntent);
                            ActivityTransitionUtil.overrideTransition(homeActivity, R.anim.push_left_acc, 0);
                        }
                    }
                }
            }
        }
    }

    private void handleHomeMessage(Message message) {
        // 768 refreshes the menu and tabs and checks the warning. When Bluetooth is unavailable it
        // disables and stops the monitor, and also turns Bluetooth off in the monitor if a
        // Bluetooth device is known.
        if (message.what == 768) {
            ensureUserMenu();
            onUserListLoaded(768);
            checkServiceWarning(WatchApplication.getCurrentUser());
            if (!CommonUtils.isBluetoothAvailable(homeActivity)) {
                BluetoothMonitor.getInstance().setEnabled(Boolean.valueOf(false));
                BluetoothMonitor.getInstance().stop();
                if (CommonUtils.hasBtDevice(homeActivity)) {
                    BluetoothMonitor.getInstance().setBluetoothEnabled(homeActivity, false, null, handler, false);
                }
            }
        } else if (message.what == MSG_NO_DEVICE) {
            // With no device, the monitor is always stopped, and the add-watch screen opens after
            // the tabs are told.
            ensureUserMenu();
            onUserListLoaded(MSG_NO_DEVICE);
            BluetoothMonitor.getInstance().setEnabled(Boolean.valueOf(false));
            BluetoothMonitor.getInstance().stop();
            if (CommonUtils.hasBtDevice(homeActivity)) {
                BluetoothMonitor.getInstance().setBluetoothEnabled(homeActivity, false, null, handler, false);
            }
            openAddWatch();
        } else if (message.what == MSG_UPDATE_DATE) {
            // With a new current user, the monitor restarts only if Bluetooth is available and the
            // monitor is enabled. Tabs then receive today's date through broadcastDateChange.
            ensureUserMenu();
            onUserListLoaded(MSG_UPDATE_DATE);
            if (!CommonUtils.isBluetoothAvailable(homeActivity)) {
                BluetoothMonitor.getInstance().setEnabled(Boolean.valueOf(false));
                BluetoothMonitor.getInstance().stop();
            } else if (BluetoothMonitor.getInstance().isEnabled()) {
                BluetoothMonitor.getInstance().start();
            }
            checkServiceWarning(WatchApplication.getCurrentUser());
            broadcastDateChange(CommonUtils.formatDate(Calendar.getInstance().getTimeInMillis()));
        } else if (message.what == 773) {
            // 预加载头像
            String headIcon = (String) message.obj;
            ImageCacheManager.getImageLoader(homeActivity).get(headIcon, new EmptyImageListener());
        } else if (message.what == MSG_SET_PAGE) {
            // Posted by onUserListLoaded with the page in arg1.
            selectPage(true, message.arg1);
        }
    }

    private void onAvatarError(VolleyError error) {
    }

    /**
     * A null bitmap leaves the dialog's title icon unchanged.
     */
    private void applyAvatar(ImageContainer container, boolean immediate, CustomDialog dialog) {
        if (container.getBitmap() != null) {
            dialog.setTitleIcon(new BitmapDrawable(container.getBitmap()));
        }
    }

    /**
     * Static entry points that the helper listener and handler classes call to reach this
     * activity's private methods.
     */
    static void handleMessage(HomeActivity activity, Message message) {
        activity.handleHomeMessage(message);
    }

    static void onAvatarError(HomeActivity activity, VolleyError error) {
        activity.onAvatarError(error);
    }

    static void applyAvatar(HomeActivity activity, ImageContainer container, boolean immediate,
            CustomDialog dialog) {
        activity.applyAvatar(container, immediate, dialog);
    }

    static void access$1600(HomeActivity activity, User user, int type, String message) {
        activity.showWarning(user, type, message);
    }

    static void access$1700(HomeActivity activity, User oldUser, User newUser) {
        activity.switchUser(oldUser, newUser);
    }

    static void showUserMenu(HomeActivity activity, TrackEvent eventView) {
        activity.attachUserMenu(eventView);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 with RESULT_OK reloads the current user.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            reloadCurrentUser();
        }
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startupHelper = getStartupHelper();
        startupHelper.setEnabled(false);
        homeActivity = this;
        trackDevices = (ViewGroup) findViewById(R.id.track_devices);
        userPrefs = SettingsStore.getInstance(this);
        reloadCurrentUser();
        ensureUserMenu();
        // The sync and the LOADING state are skipped when the activity was started with "from" set
        // to true.
        fromIntent = getIntent().getBooleanExtra("from", false);
        PushService.start(this);

        if (!fromIntent) {
            loadState = LOAD_STATE_LOADING;
            notifyTabs(loadState);
            startDeviceSync();
        }

        /** 注册Action */
        registerReceivers();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1001);
        notificationManager.cancel(2001);
        handleLaunchIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            refreshThread = null;
        }

        try {
            homeActivity.unregisterReceiver(refreshUserReceiver);
            localBroadcastManager.unregisterReceiver(noTokenReceiver);
            localBroadcastManager.unregisterReceiver(tokenTimeoutReceiver);
            localBroadcastManager.unregisterReceiver(gotoTrackReceiver);
            homeActivity.unregisterReceiver(serviceEndReceiver);
            homeActivity.unregisterReceiver(screenReceiver);
        } catch (Exception e) {

        }

        localBroadcastManager.unregisterReceiver(deviceIdInvalidReceiver);
        localBroadcastManager.unregisterReceiver(noUserReceiver);

        localBroadcastManager = null;
        WatchApplication.setCurrentUser(null);
        exiting = true;
        Message message = handler.obtainMessage(MSG_REFRESH_USER_DONE);
        PushMessageSource.clear();
        message.sendToTarget();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        try {

            TabBaseFragment fragment = (TabBaseFragment) this.getCurrentFragment();
            handled = fragment.handleKeyEvent(keyCode, event);
            if (!handled) {
                handled = super.onKeyUp(keyCode, event);
            }
        } catch (Exception e) {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Marks the load as done and posts RefreshWithErrorRunnable with the target page to the
     * handler. The keep-alive restart action is sent straight away.
     */
    public void reloadUserList(int targetPage) {
        loadState = LOAD_STATE_LOADED;
        handler.post(new RefreshWithErrorRunnable(this, targetPage));

        BluetoothLeService.launchAction(homeActivity, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
    }

    /**
     * Compares the stored push user id with the MD5 of each user id. The first match posts a
     * success message, using the admin text or the text with the user's name. The id is then set
     * to null so later users cannot match. An empty list posts ResetUserRunnable instead.
     */
    public void refreshUserState() {
        List<User> userList = getDbHelper().getUserDao().queryForAll();

        if (userList != null && userList.size() != 0) {// 有手表
            String fcmDeviceId = userPrefs.getPushAddUserId();
            if (fcmDeviceId != null && fcmDeviceId.length() > 0) {
                for (User user : userList) {
                    String imei = Md5Util.md5(user.getId());
                    if (fcmDeviceId != null && fcmDeviceId.equals(imei)) {
                        // 收到push，并且新手表添加到列表之后，再发出消息
                        String message = user.isAdmin()
                                ? getString(R.string.add_watch_push_text_add_success_admin)
                                : getString(R.string.add_watch_push_text_add_success, user.getNameMemo());
                        handler.post(new ShowMessageRunnable(this, message));
                        // 重置fcmDeviceId
                        fcmDeviceId = null;
                    }
                }
            }
        } else {// 无手表
            handler.post(new ResetUserRunnable(this));
        }

        // The stored id is cleared whether or not any user matched, and both refresh runnables are
        // posted after it.
        userPrefs.setPushAddUserId("");
        handler.post(new RefreshRunnable(this));
        loadState = LOAD_STATE_IDLE;
        handler.post(new RefreshViewRunnable(this));
    }

    /**
     * Ignored until ensureUserMenu has created the menu view.
     */
    protected void onMessageCountChanged(int count) {
        if (userMenuView != null) {
            userMenuView.setMessageCount(count);
        }
    }

    public void onRefresh() {
    }

    /**
     * The user menu's new-content marker depends on the page in front.
     */
    @Override
    protected void onPageSelected(int index) {
        refreshUserMenu();
    }

    /**
     * The event value stored under a null key is taken as the user. A non-empty head icon is sent
     * to the handler as message 773 for preloading, and any exception, such as a failed cast, is
     * swallowed.
     */
    public void onUserLoaded(DeviceEvent event) {
        try {
            User user = (User) event.get((String) null);
            if (user != null && !TextUtils.isEmpty(user.getHeadIcon())) {
                String iconId = user.getHeadIcon();
                Message message = handler.obtainMessage(773);
                message.obj = iconId;
                message.sendToTarget();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Nothing happens when the new user is null or has the same id as the old one.
     */
    void switchUser(User oldUser, User newUser) {
        try {
            if (newUser == null || newUser.getId().equals(oldUser.getId())) {
                return;
            }

            // Drops any waiting launch page so it is not applied on top of the newly chosen user.
            // MSG_UPDATE_DATE then refreshes everything through the handler.
            pendingPage = -1;
            WatchApplication.setCurrentUser(newUser);
            handler.sendEmptyMessage(MSG_UPDATE_DATE);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Sends a normal broadcast, not a local one, with the formatted date in the "selstr" extra.
     */
    private void broadcastDateChange(String date) {
        Intent intent = new Intent(ACTION_INTENT_CHANGE_DATE);
        intent.putExtra("selstr", date);
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        notificationManager.cancel(1000);
        notificationManager.cancel(2001);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override public void finish() {
        super.finish();
    }
}
