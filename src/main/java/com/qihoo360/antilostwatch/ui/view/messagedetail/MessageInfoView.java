/*
 * Shows one push message in detail: an address line, a time and accuracy line, type-specific text,
 * and a list of message rows the user can drag or tap to slide the panel. initView fills these and
 * starts a WatchMessageQueue. onSyncResult queries the database and sends the result through
 * handler, and onItemData hands list data to a DetailListPopulator. Drags move topView and
 * contentView directly with layout calls. On release, onDrag picks a target, and the two animate
 * methods run animators whose end callbacks, here and in ContentAnimatorListener, commit the final
 * layout. The animating, slidePosition and selectedIndex fields are shared with those helper
 * classes.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DensityHelper;
import com.qihoo360.antilostwatch.manager.MessageListener;
import com.qihoo360.antilostwatch.manager.VoiceLoadListener;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.manager.WatchMessageQueue;
import com.qihoo360.antilostwatch.ui.activity.SetSafeZoneActivity;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;
import com.qihoo360.antilostwatch.ui.view.online.OnlineStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageInfoView extends BasePushView implements View.OnClickListener,
        View.OnTouchListener, Animator.AnimatorListener, VoiceLoadListener,
        MessageListener {
    private TextView addressText;
    private TextView infoText;
    private TextView contentText;
    private View gotoChildButton;
    private WatchMessageQueue locationWorker;
    /**
     * These are the top view's top coordinate at the Top and Center positions, set by
     * DetailListPopulator; topTranslation is 120dp above centerTranslation.
     */
    int topTranslation;
    int centerTranslation;
    /**
     * This is the content view's top at the Top position, -45dp; at Center the content sits at 0.
     */
    int contentTopTranslation;
    /**
     * The content height is read before drags and when the list loads, so layout calls keep the
     * view's size while moving it.
     */
    int contentHeight;
    private int startTouchY;
    private int lastTouchY;
    /**
     * A release that moves further than this distance, 20dp, is treated by onDrag as a real drag.
     */
    private int dragThreshold;
    /**
     * The full drag distance is 20dp, set by DetailListPopulator; onDrag scales durations by half
     * of it.
     */
    int dragRange;
    private boolean dragging;
    /**
     * This is set once a single move step exceeds 10 pixels; an up event within 200ms without it
     * counts as a tap.
     */
    private boolean dragMoved;
    private long touchDownTime;
    private ContentAnimatorListener contentListener;
    DensityHelper dimenHelper;
    private VoiceLoader updateThread;
    MessageUpdateListener detailListener;
    LinearLayout listArea;

    /**
     * These are parallel raw lists filled by DetailListPopulator: itemViews holds row views and
     * itemData the JSON parsed for the row at the same index.
     */
    List itemViews;
    List itemData;
    /**
     * Durations are in milliseconds; animateToTop and animateToCenter raise anything below 100 to
     * 100.
     */
    private int defaultDuration = 300;
    private int minDuration = 100;
    /**
     * This is true while the top view's animator runs. This class's animator callbacks set and
     * clear it, and it is checked to ignore taps and touches.
     */
    boolean animating;

    /**
     * This holds the index into itemViews of a tapped row, or -1; onAnimationEnd consumes it and
     * resets it to -1.
     */
    int selectedIndex = -1;
    boolean loading = false;
    /**
     * This is the current or target panel position, set before each animation starts so the end
     * callbacks lay the views out for it.
     */
    SlidePosition slidePosition;

    @Override
    public void onStatusChanged(String status, int address) {

    }

    @Override
    public void onNotice(String status) {

    }

    @Override
    public void onPushMessage(PushMessage message) {

    }

    @Override
    public void onOnlineMessage(OnlineStatus status) {

    }

    /**
     * The host sets these through setTopView and setContentView; they must be set before any drag,
     * animation or list load uses them.
     */
    View topView = null;
    View contentView = null;
    public MessageInfoView(Context context, User user, PushMessage message,
            int rpcid) {
        super(context, user, message, rpcid);
    }

    /**
     * Returns 30 for a GPS message; otherwise returns the "rad" value from other, or 300 when
     * other is null or has no numeric "rad".
     */
    private int computeRadius(PushMessage message, JSONObject other) {
        int rad = 300;
        try {
            if (message.isGps()) {
                rad = 30;
            } else {
                if (other != null) {
                    rad = other.optInt("rad", 300);
                }
            }
        } catch (Exception e) {

        }
        return rad;
    }

    /**
     * Reads "g_c" from other, falling back to 4 when other is null or the value is missing;
     * initView compares the result with 4 to pick its text.
     */
    private int parseGroupCount(JSONObject other) {
        int group = 4;
        if (other != null) {
            try {
                group = other.optInt("g_c", 4);
            } catch (Exception e) {

            }
        }
        return group;
    }

    /**
     * Animates topView and contentView to their Top positions. Each target is a translationY
     * relative to the view's current top, so both animations start at offset 0. This class listens
     * to the top animator and ContentAnimatorListener to the content animator, and these listeners
     * turn the final offsets into layout positions.
     */
    private void animateToTop(int duration) {
        if (duration < 100)
            duration = 100;
        slidePosition = SlidePosition.Top;
        ObjectAnimator animator1;
        ObjectAnimator animator2;
        // Both branches build the same animators; durations from 100 to 199 take the first branch
        // and longer ones the second.
        if (duration == minDuration || duration < 2 * minDuration) {
            animator1 = ObjectAnimator.ofFloat(topView, "translationY", 0,
                    topTranslation - topView.getTop()).setDuration(duration);
            animator2 = ObjectAnimator.ofFloat(contentView, "translationY", 0,
                    contentTopTranslation - contentView.getTop()).setDuration(
                    duration);
        } else {
            // For example, with topTranslation 80 and the top view's top at 200, the top view
            // animates translationY from 0 to -120.
            int targetTop1 = topTranslation - topView.getTop();
            int targetTop2 = contentTopTranslation - contentView.getTop();
            animator1 = ObjectAnimator.ofFloat(topView, "translationY", 0,
                    targetTop1).setDuration(duration);
            animator2 = ObjectAnimator.ofFloat(contentView, "translationY", 0,
                    targetTop2).setDuration(duration);
        }
        animator1.addListener(this);
        animator1.start();
        animator2.addListener(contentListener);
        animator2.start();
    }

    /**
     * Chooses where the panel settles after a drag from start to current, both raw screen Y, where
     * a positive diff means a downward drag. It also sets how long the animation takes, scaling
     * defaultDuration by how much of half the drag range remains; results under 100ms are raised
     * to 100 by the animate methods.
     */
    private void onDrag(int start, int current) {
        float diff = current - start;

        float duration = defaultDuration;
        float range = dragRange;
        // Example at Center with dragRange and dragThreshold both 60px: a drag of -70 gives
        // 300*(30-70)/30 = -400, which animateToTop raises to 100ms. A drag of -40 stays within
        // the threshold and snaps back to Center in 100ms.
        switch (slidePosition) {
        case Top:
            // From Top, a downward drag past half the range returns to Center, with a duration
            // that shrinks as the drag nears the full range. A smaller drag past the threshold
            // also goes to Center, and anything else snaps back to Top in 100ms.
            if (diff > (dragRange >> 1)) {
                int newDuration = (int) (duration * (range - (diff)) / (dragRange >> 1));
                animateToCenter(newDuration);
            } else if (diff > dragThreshold) {
                int newDuration = (int) (duration
                        * ((dragRange >> 1) - diff) / (dragRange >> 1));
                animateToCenter(newDuration);
            } else {
                animateToTop(minDuration);
            }
            break;
        case Center:
            // From Center, a downward drag always ends at Center; only an upward drag beyond the
            // threshold moves to Top.
            if (diff > 0) {
                if (diff > dragThreshold) {
                    int newDuration = (int) (duration * ((dragRange >> 1) - diff) / (dragRange >> 1));
                    animateToCenter(newDuration);
                } else {
                    animateToCenter(minDuration);
                }
            } else {
                if (diff < -(dragThreshold)) {
                    int newDuration = (int) (duration
                            * ((dragRange >> 1) - -diff) / (dragRange >> 1));
                    animateToTop(newDuration);
                } else {
                    animateToCenter(minDuration);
                }
            }
            break;
        case Bottom:
            // From Bottom, any drag shorter than half the range, upward drags included, goes to
            // Top; longer downward drags snap to Center in 100ms.
            if (diff < dragRange / 2) {
                int newDuration = (int) (duration * (range - -diff) / (dragRange >> 1));
                animateToTop(newDuration);
            } else if (diff < -dragThreshold) {
                int newDuration = (int) (duration
                        * ((dragRange >> 1) - -diff) / (dragRange >> 1));
                animateToCenter(newDuration);
            } else
                animateToCenter(minDuration);
            break;
        default:
            break;
        }
    }

    /**
     * Writes the type-specific detail sentence into text. Types 1 and 2 share one builder, and any
     * unlisted type leaves text unchanged.
     */
    void fillDetailText(JSONObject other, PushMessage message, TextView text) {
        switch (message.getType()) {
        case 1:
            fillLowPower(other, message, text);
            break;
        case 2:
            fillLowPower(other, message, text);
            break;
        case 3:
            fillShouldBeHere(other, message, text);
            break;
        case 4:
            fillSafeTo(other, message, text);
            break;
        case 5:
            fillStrangeStreet(other, message, text);
            break;
        case 6:
            fillStrangePlace(other, message, text);
            break;
        case 7:
            fillLeaveSafeZone(other, message, text);
            break;
        case 17:
            fillSos(other, message, text);
            break;
        case 18:
            fillExcise(other, message, text);
            break;
        default:
            break;
        }
    }

    /**
     * Returns only hour and minute for a message from today, month-day plus time for other days
     * this year, and year-month-day plus time for other years. The comparison uses the device
     * clock and the default time zone through the deprecated Date getters.
     */
    String formatTime(PushMessage message) {
        Date time = message.getTime();
        Date today = new Date(System.currentTimeMillis());
        if (today.getYear() == time.getYear()) {
            if (today.getMonth() == time.getMonth()
                    && today.getDate() == time.getDate()) {
                return message.getTime_HHMM();
            } else {
                return CommonUtils.formatMonthDay(time.getTime()) + " "
                        + message.getTime_HHMM();
            }
        } else
            return CommonUtils.formatYearMonthDay(time.getTime()) + " "
                    + message.getTime_HHMM();
    }

    /**
     * Mirrors animateToTop for the Center position: the top view heads to centerTranslation and
     * the content view back to 0.
     */
    private void animateToCenter(int duration) {
        if (duration < 100)
            duration = 100;
        slidePosition = SlidePosition.Center;
        ObjectAnimator animator1;
        ObjectAnimator animator2;
        if (duration == minDuration || duration < 2 * minDuration) {
            animator1 = ObjectAnimator.ofFloat(topView, "translationY", 0,
                    centerTranslation - topView.getTop()).setDuration(duration);
            animator2 = ObjectAnimator.ofFloat(contentView, "translationY", 0,
                    0 - contentView.getTop()).setDuration(duration);
        } else {
            int targetTop1 = centerTranslation - topView.getTop();
            int targetTop2 = 0 - contentView.getTop();
            animator1 = ObjectAnimator.ofFloat(topView, "translationY", 0,
                    targetTop1).setDuration(duration);
            animator2 = ObjectAnimator.ofFloat(contentView, "translationY", 0,
                    targetTop2).setDuration(duration);
        }
        animator1.addListener(this);
        animator1.start();
        animator2.addListener(contentListener);
        animator2.start();
    }

    /**
     * Makes message the shown message, refreshes the detail text and fills the address line. A
     * stored address is shown directly. Otherwise the "addr" value from other is shown, or a
     * loading text if it is empty, and requestAddress is called; in that case other must be
     * non-null.
     */
    private void bindAddress(JSONObject other, PushMessage message) {
        this.message = message;
        fillDetailText(other, message, contentText);
        if (TextUtils.isEmpty(message.getAddress())) {
            String address = other.optString("addr", "");
            if (TextUtils.isEmpty(address)) {
                addressText
                        .setText(R.string.messagecenter_item_now_loading);
            } else {
                addressText.setText(address);
            }
            requestAddress();
        } else {
            showAddress();
        }
    }

    /**
     * Builds the user name, a fixed lead-in, a red duration phrase and a fixed attention text; the
     * duration comes from "d_t", 0 when missing, formatted by CommonUtils.formatDuration.
     */
    private void fillStrangePlace(JSONObject other, PushMessage message,
            TextView text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                user.getNameMemo());

        SpannableStringBuilder s1 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_strange_place_usetime1));

        int duration = other.optInt("d_t", 0);
        String durationStr = CommonUtils.formatDuration(context, duration);
        SpannableStringBuilder s2 =
                CommonUtils.buildColoredText(context,
                        String.format(
                                context.getString(R.string.messagecenter_detail_strange_place_usetime2),
                                durationStr), false, R.color.red, false, "");

        SpannableStringBuilder s3 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_strange_place_attention));

        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        text.setText(builder);
    }

    /**
     * Falls back to the generic safe zone label when other has no "name".
     */
    private void fillLeaveSafeZone(JSONObject other, PushMessage message,
            TextView text) {
        String safeZoneName = other.optString("name", context.getString(R.string.view_safe_zone));
        text.setText(context.getString(R.string.messagecenter_detail_leave_safezone,
                user.getNameMemo(), safeZoneName));
    }

    private void fillSos(JSONObject other, PushMessage message, TextView text) {
        text.setText(context.getString(R.string.messagecenter_detail_sos,
                user.getNameMemo()));
    }

    private void fillExcise(JSONObject other, PushMessage message, TextView text) {
        text.setText(context.getString(R.string.messagecenter_detail_excise,
                user.getNameMemo()));
    }

    /**
     * Uses the same three-part layout as fillStrangePlace, with the "b_r" value (default "5") in
     * red and the device label from CommonUtils inserted into the surrounding strings.
     */
    private void fillLowPower(JSONObject other, PushMessage message,
            TextView text) {

        String battery = other.optString("b_r", "5");

        SpannableStringBuilder builder = new SpannableStringBuilder(
                user.getNameMemo());

        SpannableStringBuilder s1 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_al_power1,
                        CommonUtils.getDeviceLabel(context, user)));

        SpannableStringBuilder s2 =
                CommonUtils.buildColoredText(context, String.format(
                        context.getString(R.string.messagecenter_detail_al_power2), battery)
                        , false, R.color.red, false, "");

        SpannableStringBuilder s3 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_al_power_attention,
                        CommonUtils.getDeviceLabel(context, user)));

        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        text.setText(builder);
    }

    /**
     * Has the same structure as fillStrangePlace, using the street string resources.
     */
    private void fillStrangeStreet(JSONObject other, PushMessage message,
            TextView text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                user.getNameMemo());

        SpannableStringBuilder s1 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_strange_street_usetime1));

        int duration = other.optInt("d_t", 0);
        String durationStr = CommonUtils.formatDuration(context, duration);
        SpannableStringBuilder s2 =
                CommonUtils
                        .buildColoredText(context, String.format(
                                context.getString(R.string.messagecenter_detail_strange_street_usetime2),
                                durationStr), false, R.color.red, false, "");

        SpannableStringBuilder s3 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_strange_street_attention));
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        text.setText(builder);
    }

    private void fillSafeTo(JSONObject other, PushMessage message, TextView text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                user.getNameMemo());
        SpannableStringBuilder attention = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_safe_to));
        builder.append(attention);
        text.setText(builder);
    }

    /**
     * Formats the user name into the first string instead of prepending it, unlike the other
     * builders.
     */
    private void fillShouldBeHere(JSONObject other, PushMessage message,
            TextView text) {
        SpannableStringBuilder builder1 = new SpannableStringBuilder(
                String.format(
                        context.getString(R.string.messagecenter_detail_should_be_here),
                        user.getNameMemo()));
        SpannableStringBuilder builder2 = new SpannableStringBuilder(
                context.getString(R.string.messagecenter_detail_should_be_here_attention));
        builder1.append(builder2);
        text.setText(builder1);
    }

    private void showAddress() {
        addressText.setText(message.getAddress());
    }

    /**
     * Drops any queued request and enqueues code 3 with the message id as a string; locationWorker
     * is created in initView, so this must run after it.
     */
    private void requestLocation() {
        locationWorker.cancelPending();
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = 0;
        msg.obj = String.valueOf(message.getId());
        locationWorker.enqueue(msg);
    }

    /**
     * Flips between Top and Center at the default 300ms; Bottom also goes to Center.
     */
    final void toggleSlide() {
        if (slidePosition == SlidePosition.Top) {
            animateToCenter(defaultDuration);
        } else if (slidePosition == SlidePosition.Center) {
            animateToTop(defaultDuration);
        } else {
            animateToCenter(defaultDuration);
        }
    }

    private void stopUpdates() {
        if (updateThread != null) {
            updateThread.quit();
        }
    }

    /**
     * Defers list building by one second on the view's message queue, so DetailListPopulator runs
     * on the UI thread.
     */
    @Override
    protected void onItemData(Object data) {
        view.postDelayed(new DetailListPopulator(this, data), 1000);
    }

    /**
     * An empty result shows a failure text and leaves the message address empty. A non-empty
     * result is stored on message, so later bindAddress calls show it directly.
     */
    @Override
    protected void onAddressLoaded(String address) {
        if (TextUtils.isEmpty(address)) {
            addressText.setText(R.string.load_address_failed);
        } else {
            message.setAddress(address);
            showAddress();
        }
    }

    /**
     * Inflates the layout, writes the time and accuracy line, starts the location queue, sets the
     * drag constants, binds the current message and queues a location request. bindAddress and
     * requestLocation rely on fields assigned earlier in this method.
     */
    @Override
    protected void initView() {
        // DetailListPopulator adds to these lists, so they must exist before any list data
        // arrives.
        itemViews = new ArrayList();
        itemData = new ArrayList();
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_message_detail_info_view, null);
        addressText = (TextView) view.findViewById(R.id.item_address_text);
        infoText = (TextView) view.findViewById(R.id.item_info_text);
        contentText = (TextView) view.findViewById(R.id.msg_content);
        listArea = (LinearLayout) view.findViewById(R.id.list_area);
        String timeStr = formatTime(message);
        int radius = computeRadius(message, otherInfo);
        // A radius of 0 falls back to 30 for GPS and 300 otherwise. For a non-GPS message without
        // "g_c", the group count is 4 and the cell string is used.
        if (message.isGps()) {
            if (radius == 0)
                radius = 30;
            infoText.setText(context
                    .getString(R.string.toolsbar_item_info_trace_gps, timeStr,
                            radius));
        } else {
            if (radius == 0)
                radius = 300;
            int group = parseGroupCount(otherInfo);
            if (group == 4) {
                infoText.setText(context.getString(
                        R.string.toolsbar_item_info_trace_cell, timeStr, radius));
            } else {
                infoText.setText(context.getString(
                        R.string.toolsbar_item_info_trace_net, timeStr, radius));
            }
        }
        locationWorker = new WatchMessageQueue(context);
        locationWorker.setListener(this);
        locationWorker.start();

        dimenHelper = new DensityHelper(context);

        // At Top the content moves up 45dp, and a drag counts as a move once it passes 20dp.
        contentTopTranslation = -dimenHelper.dpToPx(45.0F);
        dragThreshold = dimenHelper.dpToPx(20.0F);

        contentListener = new ContentAnimatorListener(this);
        // The panel starts at Center; toggleSlide and the animation end callbacks read this field.
        slidePosition = SlidePosition.Center;
        bindAddress(otherInfo, message);
        requestLocation();

        gotoChildButton = view.findViewById(R.id.goto_child_location);
        // Only type 17 messages get the visible map button, wired to GotoChildLocationListener.
        if (message.getType() == 17) {
            gotoChildButton.setVisibility(View.VISIBLE);
            GotoChildLocationListener onclickListener = new GotoChildLocationListener(this);
            gotoChildButton.setOnClickListener(onclickListener);
        } else {
            gotoChildButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadStart(MediaUrl url) {

    }

    @Override
    public void onDownloadSuccess(MediaUrl url) {

    }

    @Override
    public void onDownloadResult(int fileLength, MediaUrl url) {
    }

    /**
     * Queries the push message table for the row with the highest id matching this message's uid
     * and type, then sends the list to handler as code 1. A SQL failure is printed, and an empty
     * list is sent.
     */
    @Override
    public void onSyncResult(String msg, boolean success, boolean uiFeedback) {
        RuntimeExceptionDao dao = getDbHelper()
                .getPushMessageDao();
        List<PushMessage> queryList = new ArrayList<PushMessage>();
        try {
            QueryBuilder orderBy = dao.queryBuilder();
            Where builder = orderBy.orderBy(
                    "id", false).where();
            builder.eq("uid", message.getUid())
                    .and()
                    .eq("type", message.getType());
            queryList = orderBy.limit(1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This local variable shadows the message field for the rest of the method.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = 0;
        message.arg2 = 0;
        message.obj = queryList;
        message.sendToTarget();
    }

    public void setTopView(View view) {
        this.topView = view;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setDetailListener(MessageUpdateListener l) {
        detailListener = l;
    }

    /**
     * Returns the panel from Top to Center unless an animation is running; at Center or Bottom it
     * does nothing.
     */
    public void startLocator() {
        if (animating) {
            return;
        }
        if (slidePosition == SlidePosition.Top)
            animateToCenter(defaultDuration);
    }

    /**
     * Only resets the position field; no view moves.
     */
    public void stopLocator() {
        slidePosition = SlidePosition.Center;
    }

    /**
     * Stops the voice loader for type 17 messages that carry a URL, then cancels and quits the
     * location queue.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (message.getType() == 17) {
            if (!TextUtils.isEmpty(message.getUrl())) {
                stopUpdates();
            }
        }
        if (locationWorker != null) {
            locationWorker.cancelPending();
            locationWorker.quit();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        animating = false;
    }

    /**
     * Runs when the top view's animator ends: commits the top view to its new layout position,
     * clears its translation, then applies any pending row selection.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAnimationEnd(Animator animator) {
        animating = false;
        switch (slidePosition) {
        case Top:
            // The top view goes to topTranslation, while Center and Bottom both use
            // centerTranslation; its height is kept.
            topView.layout(0, topTranslation, topView.getWidth(), topTranslation
                    + topView.getHeight());
            ViewHelper.setTranslationY(topView, 0);
            break;
        case Center:
            topView.layout(0, centerTranslation, topView.getWidth(),
                    centerTranslation + topView.getHeight());
            ViewHelper.setTranslationY(topView, 0);
            break;
        case Bottom:
            topView.layout(0, centerTranslation, topView.getWidth(),
                    centerTranslation + topView.getHeight());
            ViewHelper.setTranslationY(topView, 0);
            break;
        }
        // All rows become visible and the tapped row is hidden, since it becomes the detail. The
        // listener and bindAddress receive the row's message and the JSON at the same index, both
        // only when a detail listener is set.
        if (selectedIndex != -1) {
            View view = (View) itemViews.get(selectedIndex);
            PushMessage msg = (PushMessage) view.getTag();
            for (int i = 0; i < itemViews.size(); i++) {
                ((View) itemViews.get(i)).setVisibility(View.VISIBLE);
            }
            int _index = itemViews.indexOf(view);
            view.setVisibility(View.GONE);
            if (detailListener != null) {
                detailListener.onItemSelected(msg,
                        (JSONObject) itemData.get(_index));
                bindAddress((JSONObject) itemData.get(_index), msg);
            }
            selectedIndex = -1;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Marks the view as animating, so taps and touches are ignored until the top animator ends or
     * is canceled.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        animating = true;
    }

    /**
     * Opens SetSafeZoneActivity with the shown message's coordinates and address and a fixed
     * radius of 500 as a double, sliding in with push_left_acc.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, SetSafeZoneActivity.class);
        intent.putExtra("lat", message.getLat());
        intent.putExtra("lng", message.getLng());
        intent.putExtra("address", message.getAddress());
        intent.putExtra("rad", (double) 500);
        context.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
    }

    /**
     * Drags move the panel by hand and a short tap toggles it; while loading is false or an
     * animation runs, every event is consumed with no effect.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!loading) {
            return true;
        }
        if (animating)
            return true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Raw Y is in screen coordinates, so the delta does not change as the moved views
            // shift.
            lastTouchY = (int) event.getRawY();
            startTouchY = lastTouchY;
            dragging = true;
            dragMoved = false;
            touchDownTime = System.currentTimeMillis();
            contentHeight = contentView.getHeight();
            return true;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            // An up event within 200ms with no move over 10 pixels counts as a tap. Cancel and
            // outside events take the same path, so an interrupted drag still settles.
            if (System.currentTimeMillis() - touchDownTime < 200
                    && !dragMoved) {
                toggleSlide();
                return true;
            }
            int current = (int) event.getRawY();
            onDrag(startTouchY, current);
            dragging = false;
            break;

        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // This delta is measured from the previous handled move, not from the down event.
                int translation = (int) event.getRawY() - lastTouchY;
                if (Math.abs(translation) > 10)
                    dragMoved = true;
                int newTop = topView.getTop() + translation;
                int contentTop = contentView.getTop() + translation;
                // The top view is clamped between topTranslation and centerTranslation; when it
                // hits a limit, the content stays where it is for this step.
                if (newTop < topTranslation) {
                    newTop = topTranslation;
                    contentTop = contentView.getTop();
                }
                if (newTop > centerTranslation) {
                    newTop = centerTranslation;
                    contentTop = contentView.getTop();
                }
                // The content view is clamped between contentTopTranslation and 0. For example,
                // with centerTranslation 200, a top at 190 and a move of +20, newTop is 210,
                // clamped to 200, and the content stays in place.
                if (contentTop < contentTopTranslation) {
                    contentTop = contentTopTranslation;
                } else if (contentTop > 0) {
                    contentTop = 0;
                }
                contentView.layout(0, contentTop, contentView.getWidth(),
                        contentHeight + contentTop);
                topView.layout(0, newTop, topView.getWidth(), newTop
                        + topView.getHeight());

                // lastTouchY is updated only while dragging, so each step stays relative to the
                // last handled move.
                lastTouchY = (int) event.getRawY();
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }
}
