/*
 * Shows the watch's battery percentage beside a battery icon, and slides a speech-bubble tip in
 * from the right when the battery is low or the watch is charging. Callers pass tracks to
 * updateTrack, which refreshes the percentage and posts message 0 on the CallbackHandler.
 * handleMessage then runs canShowTip, which includes a two-hour limit stored per user in cache
 * slot 7, before showTip fills the bubble and starts the slide-in. Each slide-in posts message 1,
 * so the bubble slides back out after a minute. updateTrack, showTip and reset use views looked up
 * in onViewCreated, so they need the view to exist.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeTipFragment extends Fragment implements Handler.Callback, View.OnClickListener {

    private BatteryView batteryView = null;
    private TextView chargeNumText = null;
    private View batteryNumContainer = null;
    private View chargeTipView = null;
    /**
     * Bubble container, switched between VISIBLE and GONE; tapping it hides the bubble.
     */
    View popView = null;
    /**
     * The view moved along translationX by both slide animators.
     */
    private View animationView = null;
    private TextView batteryText1 = null;
    private TextView batteryText2 = null;
    // 保存一下当前的位置和追踪信息
    private Track track = null;
    // 数据库
    private MyDBHelper dbHelper = null;

    /**
     * Message 0 asks for an automatic low-battery tip, and message 1 hides the bubble; the
     * callback is attached in onCreate.
     */
    private CallbackHandler handler = new CallbackHandler();
    // 屏幕大小
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Filled on the first isWithinScreen call; 0 means not yet read.
     */
    private int screenWidth = 0;

    private ImageView chargingLogo = null;

    /**
     * 执行动画
     */
    private AnimatorSet animatorSet = null;

    /**
     * Pixel width of the charge_battery_bg bitmap, set in onCreate; half of it is the bubble's
     * right margin and the resting translation of the slide.
     */
    private int bgWidth = -1;
    /**
     * Attached only to the slide-out animation in hidePopView.
     */
    private Animator.AnimatorListener animatorListener = new ChargeTipAnimatorListener(this);

    /**
     * Rounds to the nearest pixel: 20dip at density 1.5 gives 30 + 0.5, which truncates to 30.
     */
    public static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Builds but does not start a 300 ms decelerating slide of animationView from start to end.
     */
    private AnimatorSet createSlideAnimator(float start, float end) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(animationView, "translationX", start, end);
        animatorSet.play(slideAnim);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        return animatorSet;
    }

    /**
     * 在本地保存当前时间为显示Tip的时间
     * 
     * @param user
     */
    private void saveTipTime(User user) {
        // Stores {"tip_time": now in ms} in cache slot 7 under the user's id, which shouldShowTip
        // reads; a JSON error is swallowed and nothing is saved.
        try {
            JSONObject obj = new JSONObject();
            obj.put("tip_time", System.currentTimeMillis());
            CacheUtil.saveCachedData(obj.toString(), user.getId(), 7);
        } catch (JSONException e) {
        }
    }

    /**
     * 判断某个点是否在屏幕内
     * 
     * @param x
     * @param y
     * @return
     */
    private boolean isWithinScreen(int x, int y) {
        if (screenWidth == 0) {
            screenWidth = getScreenWidth();
        }
        // Only the x coordinate is tested: the anchor counts as on screen while its left edge is
        // at most 20dp past the right edge, for example x ≤ 1140 on a 1080-pixel screen at density
        // 3.
        return x <= screenWidth + dipToPx(getActivity(), 20);
    }

    private int getBatteryLevel(Track track) {
        return track.getB_r();
    }

    private int getTipTimeLimit() {
        return 70;
    }

    /**
     * Counts from etime when it is set, and otherwise from the track time; the division floors, so
     * 75.5 minutes gives 75.
     */
    private int getElapsedMinutes(Track track) {
        Date startTime = null;
        if (track.etime == null) {
            startTime = track.getTime();
        } else {
            startTime = track.etime;
        }
        return (int) ((new Date().getTime() - startTime.getTime()) / 60 / 1000);
    }

    /**
     * 获得气泡上的描述
     * 
     * @return
     */
    private String getBatteryTip(User user, Track track) {
        // Chooses the same first line as showTip; updateTipText uses it to refresh a bubble that
        // is already open.
        String tipString = null;
        int batteryLevel = getBatteryLevel(track);
        if (isCharging(track) && !isChargeTimeExceeded(track)) {
            if (batteryLevel != 100) {
                tipString = (getActivity().getString(R.string.charge_battery_tip_charging, batteryLevel + "%"));
            } else {
                tipString = (getActivity().getString(R.string.charge_battery_tip_charging_full, batteryLevel + "%"));
            }
        } else {
            // Non-charging tiers: above 20, 6 to 20, and 5 or below; for example 12 picks the
            // below-30 text with the user's names.
            if (batteryLevel > 20) {
                tipString = (getActivity().getString(R.string.charge_battery_tip_above_30, batteryLevel + "%"));
            } else if (batteryLevel <= 20 && batteryLevel > 5) {
                tipString = (getActivity().getString(R.string.charge_battery_tip_blow_30, user.getCorName(),
                        CommonUtils.getDisplayName(getActivity(), user)));
            } else {
                //超过时限，就认为是真正的关机了
                String corName = CommonUtils.getDisplayName(getActivity(), user);
                // At 5% or less, the text switches to the watch-off message once
                // isChargeTimeExceeded holds.
                if (!isChargeTimeExceeded(track)) {
                    tipString = (getActivity().getString(R.string.charge_battery_tip_blow_5, corName));
                } else {
                    tipString = (getActivity().getString(R.string.toolsbar_item_info_close_watch, corName));
                }

            }
        }
        return tipString;
    }

    /**
     * The second line only ever shows the percentage.
     */
    private String getSecondTip(User user, Track track) {
        int batteryLevel = getBatteryLevel(track);
        return (getActivity().getString(R.string.charge_battery_tip_2, batteryLevel + "%"));
    }

    /**
     * 隐藏这个气泡
     */
    public void hide() {
        hidePopView(true);
    }

    /**
     * 弹新的窗口
     */
    private void showPopAnimation() {
        // Skips the call while a slide is running or the anchor is not shown, so repeated calls
        // don't restart the slide.
        if (isAnimating() || !batteryNumContainer.isShown()) {
            return;
        }
        cancelAnimation();

        animationView.clearAnimation();
        popView.setVisibility(View.VISIBLE);
        // Starts at the fragment view's measured width, off to the right, and stops at minus half
        // the background width.
        animatorSet = createSlideAnimator(getView().getMeasuredWidth(), -bgWidth / 2);
        animatorSet.start();

        // Hides the bubble after 60 s; hidePopView removes this message when it hides earlier.
        handler.sendEmptyMessageDelayed(1, 60 * 1000);
    }

    /**
     * 判断关机或充电是否已经超时
     * 
     * @return
     */
    private boolean isChargeTimeExceeded(Track track) {
        int minutesLimit = getTipTimeLimit();
        if (minutesLimit == -1) {
            return false;
        }

        int elapsedMinutes = getElapsedMinutes(track);
        // Needs more than 70 elapsed minutes and a last update that is absent or over 5 minutes
        // old: a track from 80 min ago with the last update 10 min ago gives true, but with the
        // last update 2 min ago it gives false.
        if (elapsedMinutes > minutesLimit &&
                (WatchApplication.lastUpdateTime == 0
                || Calendar.getInstance().getTimeInMillis() - WatchApplication.lastUpdateTime > 60 * 5 * 1000)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false in both cases.
        switch (msg.what) {
        case 1:
            hide();
            break;
        case 0:
            if (canShowTip()) {
                showTip(WatchApplication.getCurrentUser(), track);
            }
            break;
        }
        return false;
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            // Any exception from the listener change or the cancel is swallowed.
            try {
                animatorSet.addListener(null);
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 只需要更新当前显示的TIP就可以了，其它的调用的时候调用了。
     * 
     * @param track
     */
    private void updateTipText(Track track) {
        // Refreshes text only while the sliding view is visible; the second line is updated only
        // if it is already visible, so its visibility changes only on the next showTip.
        if (animationView.getVisibility() == View.VISIBLE) {
            User user = WatchApplication.getCurrentUser();
            batteryText1.setText(getBatteryTip(user, track));

            if (batteryText2.getVisibility() == View.VISIBLE) {
                batteryText2.setText(getSecondTip(user, track));
            }
        }
    }

    private boolean isCharging(Track track) {
        // A null track counts as not charging.
        return track == null ? false : track.isCharging();
    }

    private boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    private boolean shouldShowTip() {
        boolean shouldShow = false;

        User user = WatchApplication.getCurrentUser();
        if (user != null) {
            // The cached JSON holds the time of the last tip for this user; empty means no tip was
            // ever recorded.
            String json = CacheUtil.getCachedData(user.getId(), 7);

            try {
                if (TextUtils.isEmpty(json)) {
                    saveTipTime(user);
                    shouldShow = true;
                } else {
                    JSONObject cacheTipTime = new JSONObject(json);
                    long tipTime = cacheTipTime.optLong("tip_time", -1);
                    long currentTime = System.currentTimeMillis();
                    // Two hours is 7,200,000 ms: with the last tip 90 minutes ago nothing is
                    // shown, and with it 3 hours ago the time is re-saved and the tip is shown.
                    if ((currentTime - tipTime) > 2 * 60 * 60 * 1000) {
                        // 距离上次显示已经超过两个小时
                        saveTipTime(user);
                        shouldShow = true;
                    } else {
                        // A stored time in the future is replaced by now, so the two-hour wait
                        // restarts, but no tip is shown this time.
                        if (tipTime > currentTime) {
                            // 存储的Tip时间大于当前时间，重新保存当前时间
                            saveTipTime(user);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed, and the result stays false.
                e.printStackTrace();
            }
        }
        return shouldShow;
    }

    private boolean isAnchorVisible() {
        boolean visible = false;

        // The anchor must be VISIBLE and its on-screen x must pass isWithinScreen.
        if (batteryNumContainer.getVisibility() == View.VISIBLE) {
            int[] pos = new int[2];
            batteryNumContainer.getLocationOnScreen(pos);

            visible = isWithinScreen(pos[0], pos[1]);
        }

        return visible;
    }

    private int getScreenWidth() {
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Every check must pass. shouldShowTip runs last, and because it records the tip time when it
     * returns true, the cheaper checks decide before the two-hour wait begins.
     */
    private boolean canShowTip() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        if (track == null) {
            return false;
        }

        int batteryLevel = getBatteryLevel(track);
        if (batteryLevel > 20) {
            return false;
        }
        if (isCharging(track)) {
            return false;
        }
        if (!batteryNumContainer.isShown()) {
            return false;
        }
        if (isHidden()) {
            return false;
        }
        if (!isAnchorVisible()) {
            return false;
        }
        return shouldShowTip();
    }

    // 隐藏TIP
    public void hidePopView(boolean animation) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A hide request is dropped while any slide, including the slide-in, is running.
        if (isAnimating()) {
            return;
        }
        cancelAnimation();

        // If the bubble is not shown, there is nothing to hide.
        if (!popView.isShown()) {
            return;
        }

        // Drops the pending auto-hide from showPopAnimation.
        handler.removeMessages(1);
        animationView.clearAnimation();
        if (!animation) {
            popView.setVisibility(View.GONE);
        } else {
            // The animated path slides from the resting offset to animationView's width and
            // attaches animatorListener; unlike the instant path, it does not set popView to GONE
            // here.
            animatorSet = createSlideAnimator(-bgWidth / 2, animationView.getMeasuredWidth());
            animatorSet.addListener(animatorListener);
            animatorSet.start();
        }
    }

    /**
     * 显示TIP
     * 
     * @param user
     * @param track
     */
    public void showTip(User user, Track track) {
        // Returns silently without a user or track.
        if (user == null || track == null) {
            return;
        }

        int batteryLevel = getBatteryLevel(track);

        // Same text rules as getBatteryTip, and this also sets which lines show: one line while
        // charging or above 20%, two lines at 20% or below with the percentage underneath.
        if (isCharging(track) && !isChargeTimeExceeded(track)) {
            batteryText1.setVisibility(View.VISIBLE);
            batteryText2.setVisibility(View.GONE);

            if (batteryLevel != 100) {
                batteryText1.setText(getActivity().getString(R.string.charge_battery_tip_charging, batteryLevel + "%"));
            } else {
                batteryText1.setText(getActivity().getString(R.string.charge_battery_tip_charging_full, batteryLevel
                        + "%"));
            }
        } else {
            if (batteryLevel > 20) {
                batteryText1.setVisibility(View.VISIBLE);
                batteryText2.setVisibility(View.GONE);
                batteryText1.setText(getActivity().getString(R.string.charge_battery_tip_above_30, batteryLevel + "%"));
            } else if (batteryLevel <= 20 && batteryLevel > 5) {
                batteryText1.setVisibility(View.VISIBLE);
                batteryText2.setVisibility(View.VISIBLE);
                batteryText1.setText(getActivity().getString(R.string.charge_battery_tip_blow_30, user.getCorName(),
                        CommonUtils.getDisplayName(getActivity(), user)));
                batteryText2.setText(getActivity().getString(R.string.charge_battery_tip_2, batteryLevel + "%"));
            } else {
                // 超过时限，就认为是真正的关机了
                batteryText1.setVisibility(View.VISIBLE);
                batteryText2.setVisibility(View.VISIBLE);
                String corNmae = CommonUtils.getDisplayName(getActivity(), user);

                if (!isChargeTimeExceeded(track)) {
                    batteryText1.setText(getActivity().getString(R.string.charge_battery_tip_blow_5, corNmae));
                } else {
                    batteryText1.setText(getActivity().getString(R.string.toolsbar_item_info_close_watch, corNmae));
                }
                batteryText2.setText(getActivity().getString(R.string.charge_battery_tip_2, batteryLevel + "%"));
            }
        }
        // If showPopAnimation skips, the texts are updated but the bubble does not slide in.
        showPopAnimation();
    }

    public void updateTrack(Track track) {
        // A track that is not the newest only makes the view visible; it is not stored and nothing
        // is redrawn.
        if (!track.isNewest()) {
            chargeTipView.setVisibility(View.VISIBLE);
            return;
        }
        this.track = track;
        chargeTipView.setVisibility(View.VISIBLE);
        int batteryLevel = getBatteryLevel(track);
        // A level of 15 becomes "15%".
        String batteryText = String.format("%d%%", batteryLevel);
        this.chargeNumText.setText(batteryText);
        batteryView.showBattery(WatchApplication.getCurrentUser(), track, R.color.battery_color);

        //更新已显示的TIP文字
        updateTipText(track);

        // Charging counts only within the time limit; past it, the track is handled like a
        // non-charging one.
        if (isCharging(track) && !isChargeTimeExceeded(track)) {
            chargingLogo.setVisibility(View.VISIBLE);

            //充电了，不再显示电量过低气泡
            handler.removeMessages(0);

            //充过电之后，关机则再次更新时间
            saveTipTime(WatchApplication.getCurrentUser());
        } else {
            chargingLogo.setVisibility(View.GONE);

            // Queues the automatic tip, and canShowTip still applies the two-hour limit.
            if (batteryLevel <= 20) {
                prepareShowBatteryTip();
            }
        }
    }

    /**
     * 弹窗显示电量过低信息
     */
    private void prepareShowBatteryTip() {
        // Removing first keeps at most one message 0 pending.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * 重置数据
     */
    public void reset() {
        // hide may start a slide-out, but popView is then forced GONE, so the bubble disappears
        // even if the slide was skipped.
        hide();
        handler.removeMessages(1);
        handler.removeMessages(0);
        this.track = null;
        this.chargeTipView.setVisibility(View.INVISIBLE);
        this.popView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until updateTrack has stored a newest track.
        if (track == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.pop_view:
            // A tap cancels any pending automatic tip.
            handler.removeMessages(0);
            hide();
            break;
        case R.id.battery_num_contains:
            handler.removeMessages(0);
            int visibility = popView.getVisibility();
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                User user = WatchApplication.getCurrentUser();
                // Opening the bubble by hand records the tip time, so the automatic tip waits two
                // hours.
                saveTipTime(user);
                showTip(user, track);
            } else {
                hide();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.setCallback(this);

        // The bitmap is decoded only to measure its width and is recycled right away; this runs
        // before onViewCreated, which reads bgWidth.
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.charge_battery_bg);
        bgWidth = bgBitmap.getWidth();
        bgBitmap.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_track_view_charge_tip, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        handler.removeMessages(1);

        cancelAnimation();
        if (dbHelper != null) {
            // Releases the OpenHelperManager helper only when dbHelper has been set.
            OpenHelperManager.releaseHelper();
        }
        handler.clearCallback();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden, pending show and hide messages are dropped and the bubble
        // slides out.
        if (hidden) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            hide();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chargeTipView = view.findViewById(R.id.charge_tip_view);
        batteryNumContainer = view.findViewById(R.id.battery_num_contains);
        batteryView = (BatteryView) view.findViewById(R.id.charge_icon);
        chargeNumText = (TextView) view.findViewById(R.id.charge_num);
        popView = view.findViewById(R.id.pop_view);
        animationView = view.findViewById(R.id.animation_view);
        batteryText1 = (TextView) view.findViewById(R.id.charge_battery_text_1);
        batteryText2 = (TextView) view.findViewById(R.id.charge_battery_text_2);
        chargingLogo = (ImageView) view.findViewById(R.id.charging_logo);

        batteryNumContainer.setOnClickListener(this);
        popView.setOnClickListener(this);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popView.getLayoutParams();
        // Half the background width, the same offset the slide animations use for the bubble's
        // resting place.
        lp.rightMargin = bgWidth / 2;
        popView.setLayoutParams(lp);

        // First automatic tip attempt 5 s after the view is created; canShowTip returns false
        // until a track has been stored.
        handler.sendEmptyMessageDelayed(0, 5000);
    }
}
