package com.qihoo360.antilostwatch.ui.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of most screens: a title bar over a main container (layout_ui_base unless getLayoutId is
 * overridden). Each instance sits in WatchApplication's activity stack from onCreate to onDestroy.
 * When the app comes back from the background and the app lock is on, onResume opens the pattern
 * lock unless checkPassword is false (the "check_password" extra sets it).
 */
public class BaseUIActivity extends FragmentActivity {

    /**
     * Set by message 1 when the app was no longer on top after a stop; the next resume asks for
     * the app lock and clears it.
     */
    public static boolean sLaunchedFromPush = false;

    public BaseUIActivity activity;
    public Context context;
    public BaseUIActivity hostActivity;
    public LayoutInflater layoutInflater;
    protected LayoutInflater inflater;
    protected TitleBarView titleBar;
    protected View dragView;
    protected LinearLayout mainView;

    /** Picks push_down instead of push_right for the exit animation of the back button. */
    protected boolean upDown = false;

    /** Cleared while an outside screen (contacts, camera) is open, so coming back does not lock. */
    public boolean checkPassword = true;

    /** Cleared by the insurance call-back screens before they build their title bar. */
    protected boolean titleEnabled = true;
    protected boolean showTitle = true;

    private MyDBHelper dbHelper;
    private Handler baseHandler;

    /**
     * True when the top task's top activity belongs to this app (needs GET_TASKS). When the
     * system tells nothing, the app counts as on top.
     */
    public static boolean checkAppOnTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for. Any failure, or an empty list, falls through to
            // true.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                // A task with no top activity counts as this app being on top.
                return top == null || context.getPackageName().equals(top.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Closes every activity in the stack. Runs synchronously, so an activity started right after
     * is not closed with them.
     */
    @SuppressWarnings("unchecked")
    public static void finishAllActivities() {
        LinkedList stack = WatchApplication.getActivityStack();
        if (stack == null) {
            return;
        }
        // The loop walks a copy, so changes to the stack made while closing cannot disturb it.
        List activities = new ArrayList(stack);
        for (Object item : activities) {
            if (item instanceof BaseUIActivity) {
                ((BaseUIActivity) item).closeActivity();
            } else if (item instanceof android.app.Activity) {
                ((android.app.Activity) item).finish();
            }
        }
        // Closed activities still remove themselves in onDestroy; removing one that is no longer
        // in the list does nothing.
        stack.clear();
    }

    public static void finishAll() { finishAllActivities(); }

    /**
     * Map marker of the watch: its head picture on the marker background.
     */
    public static Bitmap createHeadMarker(Context context, boolean safe, User user) {
        return createHeadMarkerWithLayout(context, safe, user, R.layout.item_marker_custom_head);
    }

    /**
     * Draws the marker layout with the watch's head picture in its item_headicon view. safe picks
     * nothing different: every marker layout has a single background.
     */
    public static Bitmap createHeadMarkerWithLayout(Context context, boolean safe, User user, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView head = (ImageView) view.findViewById(R.id.item_headicon);
        if (head != null) {
            head.setImageBitmap(CommonUtils.getUserAvatar(context, user, -1));
        }
        return CommonUtils.viewToBitmap(view);
    }

    public static Bitmap createLayoutBitmap(Context context, int layoutId) {
        return CommonUtils.viewToBitmap(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public static Bitmap createMarkerBitmap(Context context, boolean safe, User user) { return createHeadMarker(context, safe, user); }

    void closeActivity() {
        finish();
    }

    protected int getLayoutId() {
        return R.layout.layout_ui_base;
    }

    public void initTitle() {
        titleBar = (TitleBarView) findViewById(R.id.layout_titlebar);
    }

    public void initView() {
        mainView = (LinearLayout) findViewById(R.id.layout_mainview);
        dragView = findViewById(R.id.drag_view);
    }

    public TitleBarView getTitleBar() {
        return titleBar;
    }

    /**
     * Puts the back arrow on the left of the title bar; it finishes with the push animation.
     */
    public void initBackButton() {
        addBackButton(new BaseUIBackListener(this));
    }

    public void addBackButton(View.OnClickListener listener) {
        ImageView back = new ImageView(this);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageResource(R.drawable.ic_back);
        titleBar.setLeftView(back, listener);
    }

    /**
     * These aliases only add the back button, like initBackButton.
     */
    public void initTitleBar() { initBackButton(); }

    public void initBase() { initBackButton(); }

    public void initBaseView() { initBackButton(); }

    public void initActionBar() { initBackButton(); }

    public void setupContentView() { initBackButton(); }

    public void setBackClickListener(View.OnClickListener listener) { addBackButton(listener); }

    public void setBackListener(View.OnClickListener listener) { addBackButton(listener); }

    public void setTitleText(int resId) {
        titleBar.setTitle(resId);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Every alias here ends in setTitleText.
     */
    public void setTitleBarText(int resId) { setTitleText(resId); }

    public void setHeaderTitle(int resId) { setTitleText(resId); }

    public void setTitleRes(int resId) { setTitleText(resId); }

    public void setTitleResId(int resId) { setTitleText(resId); }

    public void setPageTitle(int resId) { setTitleText(resId); }

    public void setTitleById(int resId) { setTitleText(resId); }

    /**
     * Activity.setTitle(int) ends here too, so both forms show in the title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Shows or hides the left (back) view, then reports the change to onMenuToggled.
     */
    public void setMenuVisibility(boolean visible) {
        // INVISIBLE keeps the view's space, so the title does not shift when the back view hides.
        titleBar.setLeftViewVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        onMenuToggled(visible);
    }

    public void onMenuToggled(boolean isMenuVisible) {
    }

    protected void updateMenu() {
        supportInvalidateOptionsMenu();
    }

    public void addMainView(View view) {
        mainView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes a dialog of this screen if it is showing; a window already gone is ignored.
     */
    public void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created on first use; onDestroy releases it only if it was created.
     */
    public MyDBHelper getDbHelper() {
        // OpenHelperManager counts every getHelper call. Caching keeps this activity at one count,
        // matched by the single release in onDestroy.
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    public MyDBHelper getDaoSession() { return getDbHelper(); }

    public MyDBHelper getDatabaseHelper() { return getDbHelper(); }

    public MyDBHelper getHelper() { return getDbHelper(); }

    public SettingsStore getSettings() {
        return WatchApplication.getPasswordManager();
    }

    public SettingsStore getPrefs() { return getSettings(); }

    public SettingsStore getAppSettings() { return getSettings(); }

    public SettingsStore getConfig() { return getSettings(); }

    /**
     * <fragment> tags in layouts hold support fragments: the window's inflater asks the activity
     * through this (Factory2) form, which would hand them to the platform's fragment manager, so
     * they go to FragmentActivity's own onCreateView instead.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView; the window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        context = this;
        hostActivity = this;
        layoutInflater = LayoutInflater.from(this);
        inflater = layoutInflater;
        // The default is true, so only callers that pass false skip the lock.
        checkPassword = getIntent().getBooleanExtra("check_password", true);
        baseHandler = new Handler(new BaseUIMessageHandler(this));

        // The content must be set before initTitle and initView look up their views. Subclasses
        // calling setTitleText or addMainView after super.onCreate rely on this order.
        setContentView(getLayoutId());
        initTitle();
        initView();

        // The stack may be null; the activity then simply is not tracked.
        if (WatchApplication.getActivityStack() != null) {
            WatchApplication.getActivityStack().add(this);
        }
    }

    /**
     * Coming back from the background with the app lock on opens the pattern lock in verify mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sLaunchedFromPush) {
            // The flag is cleared on the first resume even when this screen skips the lock, so a
            // later screen does not ask again.
            sLaunchedFromPush = false;
            SettingsStore settings = getSettings();
            if (checkPassword && settings != null && settings.isAppLock()) {
                Intent intent = new Intent(this, GraphicsInputActivity.class);
                intent.putExtra("type", "verify");
                intent.putExtra("pwd", settings.getAppPassword());
                // The lock screen must not open another lock when it resumes itself.
                intent.putExtra("check_password", false);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left, 0);
            }
        }
    }

    /**
     * Checks after the stop whether another app came on top.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The message is posted, not handled here, so the check runs after the stop returns, once
        // the next activity may be on top.
        baseHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen leaves no on-top check queued.
        baseHandler.removeMessages(1);
        if (WatchApplication.getActivityStack() != null) {
            WatchApplication.getActivityStack().remove(this);
        }
        // The helper is released only if this activity created it, keeping OpenHelperManager's
        // count balanced.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
}
