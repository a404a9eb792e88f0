/*
 * Bottom toolbar with call, monitor, recorder and voice buttons plus a paged face panel. init
 * inflates the buttons and creates a connection for each button present, each with its own
 * ConnectionListener. Clicks go to one ToolsBarClickListener, and sendCommand configures and
 * starts the call or monitor connection. onMonitorStart and onCallStart show a centred popup with
 * a countdown, which dismissPopups removes. setupFaceLayout supplies the barView and bottomPanel
 * that hideToolsBar reads, so it must run before hideToolsBar or before setUser receives a changed
 * user.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.anim.AnimManager;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.PagePointlView;
import com.qihoo360.antilostwatch.ui.view.PopupContainer;
import com.qihoo360.antilostwatch.ui.view.map_toolbar.OnButtonDragListener;
import com.qihoo360.antilostwatch.ui.view.map_toolbar.ToolbarButton;
import com.qihoo360.antilostwatch.ui.view.track.CountdownTimer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 工具栏，包括功能按钮和表情面板
 */
public class ToolsBarView extends LinearLayout {

    ToolbarButton callButton;
    ToolbarButton monitorButton;
    ToolbarButton recorderButton;
    ToolbarButton voiceButton;
    WatchConnection recorderTask;
    private CountdownTimer trackTask;
    private ConnectionActivity callTask;
    private ConnectionActivity monitorTask;
    /**
     * Default face-send callback, which setSendFaceListener can replace.
     */
    protected ConnectionCallback sendFaceListener = new FaceListenerAdapter(this);
    private PopupContainer popupWindow;
    protected Context context;
    protected Handler handler;
    protected View anchorView;
    protected View panelView;
    PagePointlView pagePoint;
    private ViewPager facePager;
    private List facePages;
    protected User user;
    private MyDBHelper dbHelper;
    private FaceSelectionListener faceLayoutListener;

    protected LinearLayout moreLayout;
    protected LinearLayout faceLayout;
    /**
     * startY caches the bar's measured height from the first hide, and endY holds the bar's Y at
     * the latest hide.
     */
    private float startY = 0;
    private float endY = 0;

    /**
     * hideToolsBar checks this flag to skip hiding while an animation runs. This class only reads
     * it.
     */
    boolean animating = false;
    View barView;
    private View bottomPanel;
    protected View faceBarView;

    private AnimManager.AnimListener animListener;

    ToolbarButton faceButton;

    protected OnClickListener clickListener = new ToolsBarClickListener(this);

    /**
     * One listener per connection, created with the view so that init can attach them.
     */
    protected ConnectionListener recorderListener = new ToolsBarCallback(this);
    protected ConnectionListener monitorListener = new ToolsBarConnectCallback(this);
    protected ConnectionListener callListener = new ToolsBarSyncCallback(this);

    /**
     * Each popup gets a new timer whose TextTrackListener updates the popup's text view.
     */
    private CountdownTimer createTrackTask(final TextView text) {
        CountdownTimer task = new CountdownTimer();
        task.setListener(new TextTrackListener(this, text));
        return task;
    }

    /**
     * Returns null for STATE_FACE and an empty string for unknown states. Because STATE_DEFAULT is
     * also 1, it gets the location text. Monitor and sound share the call-loading text with the
     * user's display name.
     */
    private String getStateText(int state) {
        String text = null;
        if (state == BaseConnection.STATE_LOCATION) {
            text = context.getString(R.string.remotecontrol_location_new_start);
        } else if (state == BaseConnection.STATE_RECORDER) {
            text = context.getString(R.string.remotecontrol_recorder_new_start);
        } else if (state == BaseConnection.STATE_CALL) {
            text = context.getString(R.string.remotecontrol_call_loading,
                    CommonUtils.getUserDisplayName(context, user));
        } else if (state == BaseConnection.STATE_MONITOR || state == BaseConnection.STATE_SOUND) {
            text = context.getString(R.string.remotecontrol_call_loading,
                    CommonUtils.getUserDisplayName(context, user));
        } else if (state == BaseConnection.STATE_FACE) {
            //表情状态保持为null
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Code 22 picks one of three toasts by state, each naming the device. Code 0 shows the message
     * itself as a toast. Every other code, 53 included, goes to ErrorHelper.
     */
    void showError(int state, int code, String msg) {
        if (code == 22) {
            if (state == BaseConnection.STATE_LOCATION) {
                ToastUtil.showToast(context, context.getString(R.string.remote_wait_dialog_record, CommonUtils.getDeviceName(context)));
            } else if (state == BaseConnection.STATE_RECORDER) {
                ToastUtil.showToast(context, context.getString(R.string.remote_wait_dialog_position, CommonUtils.getDeviceName(context)));
            } else {
                ToastUtil.showToast(context, context.getString(R.string.remote_wait_dialog_used, CommonUtils.getDeviceName(context)));
            }
        } else if (code == 0) {
            ToastUtil.showToast(context, msg);
        } else if (code == 53) {
            ErrorHelper.showError(context, code);
        } else {
            ErrorHelper.showError(context, code);
        }
    }

    /**
     * With needShow, the monitor connection starts in STATE_CALL with paging 3, 0. Otherwise the
     * call connection's mode follows the stored ring settings.
     */
    void sendCommand(boolean needShow) {
        if (needShow) {
            monitorTask.setState(BaseConnection.STATE_CALL);
            monitorTask.setPaging(3, 0);
            try {
                monitorTask.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            User lastUser = user;
            // Reads the user row again so that ring settings changed since this view got its User
            // are used. A missing row or an SQLException keeps the in-memory user.
            try {
                User storedUser = getHelper().getUserDao().queryBuilder().where().eq("id", user.getId()).queryForFirst();
                if (storedUser != null) {
                    lastUser = storedUser;
                }
            } catch (SQLException e) {
                //ignore
            }
            int ringType = lastUser.getRingType();
            int ringVolume = lastUser.getRingVolume();
            // Ring type 1 or volume 0 gives STATE_SOUND with paging mode 1, and anything else
            // gives STATE_MONITOR with mode 2. For example, type 2 with volume 5 gives
            // setPaging(2, 5), while type 2 with volume 0 gives setPaging(1, 0).
            if (ringType == 1 || ringVolume == 0) {
                callTask.setState(BaseConnection.STATE_SOUND);
                callTask.setPaging(1, ringVolume);
            } else {
                callTask.setState(BaseConnection.STATE_MONITOR);
                callTask.setPaging(2, ringVolume);
            }

            // Start failures are printed and not rethrown, so the caller gets no signal that the
            // connection did not start.
            try {
                callTask.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes any earlier popup and timer first, so that at most one of each is live.
     */
    private void showPopup(int state) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (trackTask != null) {
            trackTask.stop();
            trackTask = null;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_remote_control_popup_view, null);
        TextView text = (TextView) contentView.findViewById(R.id.item_text);
        ImageView icon = (ImageView) contentView.findViewById(R.id.item_ic);

        text.setText(getStateText(state));
        icon.setImageResource(R.drawable.remote_control_call_ic_big);

        popupWindow = new PopupContainer(context);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(false);
        if (anchorView == null) {
            anchorView = this;
        }
        // Centres the popup over the anchor. An anchor at x 0 that is 720 wide, with a popup 300
        // wide, gives x = 0 + (720 - 300) / 2 = 210; y is worked out the same way from the
        // heights. Measured sizes are used, so the anchor must already be laid out.
        int xpos[] = new int[2];
        anchorView.getLocationInWindow(xpos);
        int x = xpos[0] + (anchorView.getMeasuredWidth() - popupWindow.getPopupWidth()) / 2;
        int y = xpos[1] + (anchorView.getMeasuredHeight() - popupWindow.getPopupHeight()) / 2;

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

        // 开启计时器
        trackTask = new CountdownTimer();
        trackTask = createTrackTask(text);
        trackTask.start();
    }

    /**
     * Returns true only when the dialog is shown, which happens while the stored show-call-dialog
     * flag is false. ConfirmDialogListener receives needShow, and the dismiss listener receives
     * the settings store.
     */
    boolean showContactDialog(final boolean needShow) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        if (!settingsStore.isShowCallDialogFlag()) {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(R.string.watch_contact_dialog_title);
            dialog.setBodyTextRes(R.string.watch_contact_dialog_content);
            dialog.setOnDismissListener(new ToolsBarDismissListener(this, settingsStore));
            dialog.setLeftButton(R.string.watch_contact_dialog_button,
                    new ConfirmDialogListener(this, dialog, needShow),
                    R.style.dialog_button_default);
            dialog.setRightButton(R.string.cancel,
                    new DismissDialogListener(this, dialog),
                    R.style.button_default);
            dialog.show();
            return true;

        }
        return false;
    }

    /**
     * Prefers the call number from the stored row. Any failure, including a missing row whose null
     * dereference lands in the catch, falls back to the in-memory user's number, or to an empty
     * string when there is no user.
     */
    final String getCallPhoneNumber() {
        String phoneNum = "";
        try {
            User lastUser = getHelper().getUserDao().queryBuilder().where().eq("id", user.getId()).queryForFirst();
            phoneNum = lastUser.getCallPhoneNum();
        } catch (Exception e) {
            phoneNum = user == null ? "" : user.getCallPhoneNum();
        }
        return phoneNum;
    }

    /**
     * Opens the ORMLite helper once, against the application context, and reuses it for later
     * queries.
     */
    private MyDBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    public ToolsBarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ToolsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Both tasks run on barView's queue after the current pass. ShowViewTask runs before
     * HideViewTask because they are posted in that order with no delay.
     */
    private void runDeferredLayout() {
        barView.post(new ShowViewTask(this));
        barView.postDelayed(new HideViewTask(this), 0);
    }

    private void updateVisibility() {
        //未获取用户信息或手表类型支持时才显示该控件
        if (user == null || DeviceTypeHelper.isTypeThree(user)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Each part is set to null after it is stopped, so calling this again does nothing.
     */
    private void dismissPopups() {
        if (trackTask != null) {
            trackTask.stop();
            trackTask = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The listener is created once and attached only to barView's animation. Both views are first
     * placed at their start offsets, bottomPanel at -startY and barView at endY, and then animated
     * over 200 ms.
     */
    private void animateHide() {
        if (animListener == null) {
            animListener = new ToolsBarAnimListener(this);
        }
        AnimManager.setY(bottomPanel, -startY);
        AnimManager.setY(barView, endY);
        AnimManager.animate(bottomPanel, null, 200L, 22, startY);
        AnimManager.animate(barView, animListener, 200L, 22, startY);
    }

    /**
     * Buttons are inflated before the null checks, and a connection is created only for a button
     * present in the layout, so a missing button leaves its task null. Call and monitor both use
     * ConnectionActivity, starting in STATE_SOUND and STATE_CALL respectively.
     */
    public void init() {
        handler = new Handler();
        user = WatchApplication.getCurrentUser();
        setGravity(Gravity.BOTTOM);

        initButtons();
        if (callButton != null) {
            callButton.setOnClickListener(clickListener);
            callTask = new ConnectionActivity(context, BaseConnection.STATE_SOUND, handler);
            callTask.setListener(callListener);
        }
        if (recorderButton != null) {
            recorderButton.setOnClickListener(clickListener);
            recorderTask = new WatchConnection(context, BaseConnection.STATE_RECORDER, handler);
            recorderTask.setListener(recorderListener);
        }
        if (monitorButton != null) {
            monitorButton.setOnClickListener(clickListener);
            monitorTask = new ConnectionActivity(context, BaseConnection.STATE_CALL, handler);
            monitorTask.setListener(monitorListener);
        }

        updateVisibility();
    }

    /**
     * anchorView also positions the popups, and faceLayout and moreLayout are the views
     * isFaceOrMoreShown checks. panel and panelBar become bottomPanel and barView for hiding.
     */
    public void setupFaceLayout(View panelAnchor, View panel, View panelBar) {
        anchorView = panelAnchor;
        panelView = panel;
        faceBarView = panelBar;

        faceLayout = (LinearLayout) faceBarView.findViewById(R.id.face_layout);
        moreLayout = (LinearLayout) faceBarView.findViewById(R.id.more_layout);
        faceButton = (ToolbarButton) findViewById(R.id.item_text_face);

        if (faceButton != null) {
            //表情按钮
            faceButton.setOnClickListener(clickListener);
        }

        facePager = (ViewPager) faceLayout.findViewById(R.id.im_view_pager);

        int count = FaceResourceMapper.getFaceCount();
        // Ceiling division by 8 faces per page: 17 faces give 2 + 1 = 3 pages, 16 give 2, and 0
        // give none.
        int pageCount = count / 8 + (count % 8 > 0 ? 1 : 0);

        facePages = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            FacePageView facePageView = new FacePageView(context);
            // The current listener is copied into each page here; setFaceLayoutStateListener
            // updates the pages if it changes later.
            facePageView.setFaceLayoutStateListener(faceLayoutListener);
            facePageView.loadPage(i);
            facePages.add(facePageView);
        }

        FacePagerAdapter adapter = new FacePagerAdapter(this, facePages);
        facePager.setAdapter(adapter);

        pagePoint = (PagePointlView) faceLayout.findViewById(R.id.page_point);
        facePager.setOnPageChangeListener(new FacePageChangeListener(this));

        // Page dots are hidden for zero or one page. Otherwise they are sized to the page count
        // and start at page 0, together with the pager.
        if (pageCount <= 1) {
            pagePoint.setVisibility(INVISIBLE);
        } else {
            pagePoint.setVisibility(VISIBLE);
            pagePoint.setCount(pageCount);
            facePager.setCurrentItem(0);
            pagePoint.setIndex(0);
        }

        bottomPanel = panel;
        barView = faceBarView;
        runDeferredLayout();
    }

    public void setUser(User user) {
        // When the user is changed or cleared, the recorder and monitor buttons are deselected,
        // popups are dismissed through onMonitorStop and the bar is hidden. The connections then
        // receive the user and decide for themselves whether to stop.
        if (user == null || this.user == null || !this.user.getId().equals(user.getId())) {
            onRecorderStop();
            onMonitorStop();
            onRecorderStop();
            hideToolsBar();
        }
        this.user = user;
        updateVisibility();
        if (recorderTask != null) {
            recorderTask.setUser(user);
            // The recorder button is selected again when recorderTask.checkRequest returns true
            // for the new user's id.
            if (user != null && recorderTask.checkRequest(user.getId())) {
                recorderButton.setSelected(true);
            }
        }

        if (monitorTask != null) {
            monitorTask.setUser(user);
        }

        if (callTask != null) {
            callTask.setUser(user);
        }
    }

    /**
     * Requires the layout to contain the voice button, because voiceButton is null otherwise.
     */
    public void setItemVoiceOnDragListener(OnButtonDragListener listener) {
        voiceButton.setOnButtonDragListener(listener);
    }

    /**
     * Whether the application's voice player is loading or playing a message.
     */
    public boolean isPlaying() {
        return ((WatchApplication) context.getApplicationContext()).getAppSession().isPlaying();
    }

    /**
     * Stops the same app-session player that isPlaying queries.
     */
    public void stopPlaying() {
        ((WatchApplication) context.getApplicationContext()).getAppSession().stop();
    }

    /**
     * Inflates into this view, so calling it twice adds a second copy of the buttons.
     */
    public void initButtons() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tools_bar_view, this);

        callButton = (ToolbarButton) findViewById(R.id.item_call);
        monitorButton = (ToolbarButton) findViewById(R.id.item_monitor);
        recorderButton = (ToolbarButton) findViewById(R.id.item_recorder);
        voiceButton = (ToolbarButton) findViewById(R.id.item_voice);
    }

    /**
     * The start toast uses the same text that getStateText gives for STATE_RECORDER.
     */
    protected void onRecorderStart() {
        recorderButton.setSelected(true);
        ToastUtil.showToast(context, context.getString(R.string.remotecontrol_recorder_new_start));
    }

    protected void onRecorderStop() {
        recorderButton.setSelected(false);
    }

    /**
     * The popup text comes from monitorTask.state, so it reflects the state that sendCommand set
     * before starting.
     */
    protected void onMonitorStart() {
        monitorButton.setSelected(true);
        showPopup(monitorTask.state);
    }

    protected void onMonitorStop() {
        monitorButton.setSelected(false);
        dismissPopups();
    }

    protected void onCallStart() {
        callButton.setSelected(true);
        // callTask.state is STATE_SOUND or STATE_MONITOR as chosen in sendCommand, and both give
        // the call-loading text.
        showPopup(callTask.state);
    }

    protected void onCallStop() {
        callButton.setSelected(false);
        dismissPopups();
    }

    protected void sendNoUserBroadcast() {
        // Sent as a local broadcast, so only receivers registered inside this app for this action
        // get it.
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NOUSER");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    public boolean isFaceOrMoreShown() {
        // False until setupFaceLayout has provided both layouts.
        return faceLayout != null && moreLayout != null
                && (faceLayout.getVisibility() == VISIBLE || moreLayout.getVisibility() == VISIBLE);
    }

    public void hideToolsBar() {
        //如果在动画的话，不能隐藏
        if (!animating && barView.getVisibility() == VISIBLE) {
            // The height is taken only once, on the first hide, and reused afterwards.
            if (startY == 0) {
                startY = barView.getMeasuredHeight();
            }
            endY = AnimManager.getY(barView);
            // Below API 12 nothing is animated: the panel's bottom margin is set to zero and the
            // bar and both face layouts are hidden at once. bottomPanel must have RelativeLayout
            // params for the cast.
            if (Build.VERSION.SDK_INT < 12) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                layoutParams.bottomMargin = 0;

                barView.setVisibility(INVISIBLE);
                bottomPanel.setLayoutParams(layoutParams);

                faceLayout.setVisibility(View.INVISIBLE);
                moreLayout.setVisibility(View.INVISIBLE);
            } else {
                animateHide();
            }
            // The face listener is cleared on both paths, but only when a hide actually starts.
            if (faceLayoutListener != null) {
                faceLayoutListener.onCleared();
            }
        }
    }

    public FaceSelectionListener getFaceLayoutStateListener() {
        return faceLayoutListener;
    }

    public ConnectionCallback getSendFaceListener() {
        return sendFaceListener;
    }

    public void setFaceLayoutStateListener(FaceSelectionListener faceLayoutStateListener) {
        // Also passes the new listener to every existing page, so that taps reach it.
        this.faceLayoutListener = faceLayoutStateListener;
        if (facePages != null) {
            for (int i = 0; i < facePages.size(); i++) {
                ((FacePageView) facePages.get(i)).setFaceLayoutStateListener(faceLayoutListener);
            }
        }
    }

    public void setSendFaceListener(ConnectionCallback sendFaceListener) {
        this.sendFaceListener = sendFaceListener;
    }
}
