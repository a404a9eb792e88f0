/*
 * Builds the settings screen. onCreate inflates the layout, finds each row, attaches a listener
 * object, and sets switches and visibility from stored preferences. Each listener object is
 * constructed with this activity, and the package-visible helpers here (dialogs, cache clearing,
 * local data removal, observer notification, lock refresh) are available for them to call. The
 * loadingDialog and cacheThread fields are shared by the clear-cache steps. Results from the lock
 * password screens come back through onActivityResult, which updates the lock preferences and
 * redraws the lock row.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.PowerControlHelper;
import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.ui.activity.history.events.ItemView;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

import java.io.File;
import java.sql.SQLException;

public class SystemSettingActivity extends ScrollerBaseUIActivity {

    /**
     * Created lazily by showLoading and then reused; dismissLoading only hides it, so one instance
     * serves every later clear-cache run.
     */
    private LoadingDialog loadingDialog;

    private View btMonitorItemContainer;

    private View warningRootLayout;

    private LinearLayout pwdLockChildLayout;

    /**
     * 提醒设置
     */
    private SettingItemView warningItem = null;

    /**
     * 手表号码
     */
    private SettingItemView phoneNoItem = null;

    /**
     * 生成桌面快捷方式
     */
    private SettingItemView createShortcutItem = null;

    /**
     * 不打扰模式
     */
    private SettingItemView dontDisturbItem = null;

    /**
     * 历史轨迹连线
     */
    private SettingItemView mapLineItem = null;

    SettingItemView homeShowMapLineItem = null;

    /**
     * 蓝牙监视
     */
    private SettingItemView btMonitorItem = null;

    /**
     * 设置离线地图
     */
    private SettingItemView offlineMapItem = null;

    /**
     * 锁机设置
     */
    private SettingItemView pwdLockItem = null;

    /**
     * 修改锁机密码
     */
    private SettingItemView pwdModifyItem = null;

    /**
     * 是否上传数据
     */
    private SettingItemView uploadDataItem = null;

    /**
     * 检查更新
     */
    private SettingItemView checkUpdateItem = null;

    /**
     * 意见反馈
     */
    private SettingItemView feedbackItem = null;

    /**
     * 关于
     */
    private SettingItemView aboutItem = null;

    /**
     * 清理缓存
     */
    private SettingItemView clearCacheItem = null;

    private SettingItemView shareItem = null;

    /**
     * 常见问答容器
     */
    private View faqContainer = null;

    /**
     * 常见问答
     */
    private SettingItemView faqItem = null;

    private View shortCutRootLayout = null;

    /**
     * Holds only the latest clear-cache worker. clearCache interrupts the previous one before
     * replacing it, but an interrupt does not stop a thread, so an older worker may still be
     * running.
     */
    private Thread cacheThread = null;

    CallbackHandler prefsCache = null;

    /**
     * Released in onDestroy after its dialogs are dismissed; the null check there skips it if it
     * was already released.
     */
    PowerControlHelper cleanupHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(R.string.settings);
        initTitleBar();
        prefsCache = new CallbackHandler();
        cleanupHelper = new PowerControlHelper();
        View view = inflater.inflate(R.layout.layout_system_settings, null);
        addMainView(view);
        // The phone number row only displays a value: clicks are disabled, and the arrow is made
        // INVISIBLE rather than GONE, so it still takes up its space.
        phoneNoItem = (SettingItemView) view
                .findViewById(R.id.layout_phone_no);
        phoneNoItem.setClickable(false);
        phoneNoItem
                .setArrowVisable(View.INVISIBLE);

        uploadDataItem = (SettingItemView) view
                .findViewById(R.id.layout_upload_data);
        uploadDataItem.setOnClickListener(uploadDataClickListener);

        // This must run after uploadDataItem is found, because it writes the stored switch state
        // straight into that view.
        refreshUploadData();

        btMonitorItemContainer = view.findViewById(R.id.item_bt_monitor);
        btMonitorItem = (SettingItemView) view
                .findViewById(R.id.layout_bt_monitor);
        btMonitorItem.setOnClickListener(btMonitorClickListener);

        warningRootLayout = view.findViewById(R.id.layout_warning_root);
        // When warnings are unsupported, the whole warning block is removed from the layout. Its
        // rows are still found and wired below, so their listeners exist but cannot be clicked.
        if (!CommonUtils.isWarningSupported(context))
            warningRootLayout.setVisibility(View.GONE);

        shortCutRootLayout = view.findViewById(R.id.layout_short_cut_root);

        mapLineItem = view.findViewById(R.id.layout_map_line);
        mapLineItem.setOnClickListener(mapLineClickListener);
        initMapLine();

        homeShowMapLineItem = (SettingItemView) view.findViewById(R.id.home_show_map_line);
        homeShowMapLineItem.setOnClickListener(showMapLineClickListener);
        // Runs right after homeShowMapLineItem is found, for the same reason as refreshUploadData.
        refreshShowMapLine();

        faqContainer = view.findViewById(R.id.item_faq);

        faqItem = view.findViewById(R.id.layout_faq);
        faqItem.setOnClickListener(faqClickListener);
        faqItem.setNewFlagFuncID("function_id_system_setting_FAQ");

        // 常见问答只对类型 3 的用户显示
        int type = DeviceTypeHelper.getUserTypeCategory(WatchApplication.getCurrentUser());
        if (type == 3) {
            faqContainer.setVisibility(View.VISIBLE);
        } else {
            faqContainer.setVisibility(View.GONE);
        }

        clearCacheItem = view.findViewById(R.id.layout_clear_cache);
        clearCacheItem.setOnClickListener(clearCacheClickListener);

        warningItem = view.findViewById(R.id.layout_warning);
        warningItem.setOnClickListener(warningClickListener);

        dontDisturbItem = view.findViewById(R.id.layout_dont_disturb);
        dontDisturbItem.setOnClickListener(dontDisturbClickListener);

        pwdLockItem = view.findViewById(R.id.layout_pwd_lock);
        pwdLockItem.setOnClickListener(pwdLockClickListener);

        pwdLockChildLayout = view.findViewById(R.id.layout_pwd_lock_child);

        pwdModifyItem = view.findViewById(R.id.layout_pwd_modify);
        pwdModifyItem.setOnClickListener(pwdModifyClickListener);

        offlineMapItem = view.findViewById(R.id.layout_offline_map);
        offlineMapItem.setOnClickListener(offlineMapClickListener);
        checkUpdateItem = view.findViewById(R.id.layout_check_update);
        checkUpdateItem.setOnClickListener(checkUpdateClickListener);

        feedbackItem = view.findViewById(R.id.layout_feedback);
        feedbackItem.setOnClickListener(feedbackClickListener);

        aboutItem = view.findViewById(R.id.layout_about);
        aboutItem.setOnClickListener(aboutClickListener);

        createShortcutItem = view
                .findViewById(R.id.layout_create_shortcut);
        // These two listeners are created here for their rows instead of being held in fields;
        // each is given this activity.
        createShortcutItem.setOnClickListener(new ShortCutClickListener(this));

        shareItem = view.findViewById(R.id.layout_share);
        shareItem.setOnClickListener(new SystemSettingRefreshListener(this));

        Button quitButton = view.findViewById(R.id.item_quit);
        quitButton.setOnClickListener(quitClickListener);

        // Called last because it needs both pwdLockItem and pwdLockChildLayout, and both are only
        // found above.
        refreshPwdLock();
        // The displayed number is read once, at creation.
        phoneNoItem.setContent(WatchApplication.getPreferences().getPhoneNumber());
    }

    /**
     * Keeps the lock switch and the password-change rows in step with the stored lock flag: the
     * child layout is shown only while the lock is on.
     */
    final void refreshPwdLock() {
        boolean enabled = getPrefs().isAppLock();
        if (enabled) {
            pwdLockItem.setSwitchSelected(true);
            pwdLockChildLayout.setVisibility(View.VISIBLE);
        } else {
            pwdLockItem.setSwitchSelected(false);
            pwdLockChildLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 退出登陆
     */
    private View.OnClickListener quitClickListener = new SystemSettingQuitListener(this);

    /**
     * 常见问答的处理
     */
    private View.OnClickListener faqClickListener = new SystemSettingFaqListener(this);

    private View.OnClickListener pwdLockClickListener = new SystemSettingPwdLockListener(this);

    /**
     * 数据上传
     */
    private View.OnClickListener uploadDataClickListener = new SystemSettingAddPlanListener(this);

    /**
     * 提醒设置
     */
    private View.OnClickListener warningClickListener = new WarningClickListener(this);

    /**
     * 清理缓存
     */
    private View.OnClickListener clearCacheClickListener = new SystemSettingClearCacheListener(this);

    /**
     * 蓝牙监视
     */
    private View.OnClickListener btMonitorClickListener = new BleSettingClickListener(this);

    /**
     * 不打扰模式
     */
    private View.OnClickListener dontDisturbClickListener = new WarningClickListener(this);

    private View.OnClickListener mapLineClickListener = new MapLineClickListener(this);

    private View.OnClickListener showMapLineClickListener = new TrackToggleClickListener(this);

    /**
     * 修改锁机密码
     */
    private View.OnClickListener pwdModifyClickListener = new GraphicsPwdModifyListener(this);

    /**
     * 设置离线地图
     */
    private View.OnClickListener offlineMapClickListener = new OfflineMapClickListener(this);

    /**
     * 检查更新
     */
    private View.OnClickListener checkUpdateClickListener = new UpgradeClickListener(this);

    /**
     * 意见反馈
     */
    private View.OnClickListener feedbackClickListener = new SystemSettingFeedbackListener(this);

    /**
     * 关于
     */
    private View.OnClickListener aboutClickListener = new SystemSettingAboutUsListener(this);

    /**
     * Launches WebActivity with title and url extras from the given context. It then applies the
     * push_left_acc enter animation with no exit animation for that context.
     */
    void openWebPage(final Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(context,
                R.anim.push_left_acc, 0);
    }

    /**
     * Creates the dialog on first use and makes it non-cancelable. A null message falls back to
     * loading_msg. The dialog is shown only if it is hidden, so repeated calls just change its
     * text. Any exception is ignored, and no dialog appears.
     */
    private void showLoading(String msg) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (msg == null)
                msg = context.getString(R.string.loading_msg);
            loadingDialog.setMessage(msg);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Mirrors the stored isPlanIsAdd flag onto the upload switch.
     */
    final void refreshUploadData() {
        boolean enabled = getPrefs().isPlanIsAdd();
        uploadDataItem.setSwitchSelected(enabled);
    }

    /**
     * Asks for confirmation before clearing. The confirm listener and the cancel listener each
     * receive this dialog instance along with the activity.
     */
    final void showClearCacheDialog() {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(R.string.settings_clear_cache);
        dialog.setMessage(R.string.settings_clear_cache_text);
        dialog.setPositiveButton(R.string.dialog_clear,
                new SystemSettingConfirmListener(this, dialog),
                R.style.dialog_button_default);
        dialog.setNegativeButton(R.string.cancel, new SystemSettingCancelListener(this, dialog),
                R.style.dialog_button_default);
        dialog.show();
    }

    /**
     * Order matters: any visible dialog is hidden first, the previous worker is interrupted, the
     * clearing message is shown, and then a fresh ClearCacheRunnable thread starts. If anything
     * throws, the dialog is hidden again.
     */
    final void clearCache() {
        try {
            dismissLoading();
            if (cacheThread != null) {
                cacheThread.interrupt();
            }
            showLoading(getString(R.string.settings_clear_cacheing));
            cacheThread = new Thread(new ClearCacheRunnable(this));
            cacheThread.start();
        } catch (Exception e) {
            dismissLoading();
        }
    }

    /**
     * Does nothing without a current user. Otherwise it sends a DisplayState with enabled=false
     * and the user id as message to QidObservable observers, then notifies ItemView observers.
     */
    final void notifyUserChanged() {
        User user = WatchApplication.getCurrentUser();
        if (user != null) {
            DisplayState state = new DisplayState();
            state.enabled = false;
            state.message = user.getId();
            QidObservable.getInstance().notifyObservers(state);
            ItemView.getInstance().notifyObservers();
        }
    }

    /**
     * Removes the locally stored push messages, the new-message cache and the voice directory.
     * Before doing so, it records the highest push message id through CacheUtil. Any exception
     * stops the remaining steps and is only printed.
     */
    final void clearLocalData() {
        try {
            // This must be read before the delete below. Once the table is emptied,
            // getLastPushMessageId would give 0.
            int maxId = getLastPushMessageId();
            CacheUtil.updateUserMaxId(maxId);
            RuntimeExceptionDao<PushMessage, Integer> dao = getDatabaseHelper().getPushMessageDao();
            DeleteBuilder<PushMessage, Integer> deleteBuilder = dao.deleteBuilder();
            // A DeleteBuilder with no where clause deletes every PushMessage row.
            deleteBuilder.delete();

            CacheUtil.clearNewMessages();

            String dir = VoiceLoader.getVoiceDir(context);
            File file = new File(dir);
            // Deletes the voice directory returned by VoiceLoader for this context.
            CommonUtils.deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by id in descending order and takes the first row, so for ids 3, 7 and 5 it returns 7.
     * An empty table, or an SQLException, gives 0.
     */
    private int getLastPushMessageId() {
        RuntimeExceptionDao<PushMessage, Integer> dao = getDatabaseHelper().getPushMessageDao();
        try {
            QueryBuilder<PushMessage, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("id", false);
            PushMessage message = queryBuilder.queryForFirst();
            if (message != null) {
                return message.getId();
            }
        } catch (SQLException e) {

        }
        return 0;
    }

    /**
     * Safe to call when no dialog was ever created or when it is already hidden; exceptions from
     * dismiss are ignored.
     */
    final void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    private void initMapLine() {
    }

    /**
     * Mirrors the stored isHomeMapLine flag onto the home map line switch.
     */
    private void refreshShowMapLine() {
        boolean enabled = getPrefs().isHomeMapLine();
        homeShowMapLineItem.setSwitchSelected(enabled);
    }

    /**
     * Builds a dialog with four share targets, all wired to one shared listener instance that is
     * also given the dialog. Cancel uses a separate dismiss listener.
     */
    final void showShareDialog() {
        CustomDialog dialog = new CustomDialog(context);
        View.OnClickListener shareClickListener = new SystemSettingShareListener(this, dialog);

        dialog.setTitle(R.string.track_share_target_dialog_title);
        View contentView = inflater.inflate(R.layout.layout_share_dialog, null);
        contentView.findViewById(R.id.share_weixin).setOnClickListener(shareClickListener);
        contentView.findViewById(R.id.share_weixin_friends).setOnClickListener(shareClickListener);
        contentView.findViewById(R.id.share_qq).setOnClickListener(shareClickListener);
        contentView.findViewById(R.id.share_qq_zone).setOnClickListener(shareClickListener);
        dialog.setContentView(contentView);

        dialog.setNegativeButton(R.string.cancel, new SystemSettingDialogDismissListener(this, dialog),
                R.style.dialog_button_default);
        dialog.show();
    }

    /**
     * Dismisses the helper's dialogs and drops the helper, so later calls find it null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleanupHelper != null) {
            cleanupHelper.dismissDialogs();
            cleanupHelper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts a SystemSettingLogoutTask built on this activity to phoneNoItem's queue. It runs on
     * the UI thread at least 50 ms later, after events already queued.
     */
    public void delayedRefreshPhoneNo() {
        phoneNoItem.postDelayed(new SystemSettingLogoutTask(this), 50);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the "value" extra becomes the app password, the lock is turned on and the
        // error count is reset to 0 before the row is redrawn. Any other result that carries
        // error=true schedules delayedRefreshPhoneNo.
        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK) {
                String password = data.getStringExtra("value");
                getPrefs().setAppPassword(password);
                getPrefs().setAppLock(true);
                getPrefs().setAppPasswordErrorCount(0);
                refreshPwdLock();
            } else {
                if (data != null && data.getBooleanExtra("error", false)) {
                    delayedRefreshPhoneNo();
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                getPrefs().setAppLock(false);
                getPrefs().clearAppPassword();
                refreshPwdLock();
            } else {
                if (data != null && data.getBooleanExtra("error", false) == true) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }
}
