/*
 * Renders one chat row sent by the current user and is the base for the face and other-party rows.
 * Construction inflates an outer layout picked by getLayouResid() and fills its ViewStub with the
 * content layout from getChildLayoutResId(). It then lets initContentView() find the content
 * views, so subclasses customise a row by overriding those three methods. bindMessage stores the
 * message as both field and view tag, then redraws the send-status icon from its pending state.
 * Taps and long presses on the content area go to the attached listeners, throttled by one 500 ms
 * window that every row shares.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;

/**
 * 自己发送的默认文本消息条目，其他消息条目的基类
 */
public class IMBasesSelfItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IMItemView {

    /**
     * Static, so the 500 ms window is shared by all rows of this class and its subclasses. A tap
     * on one row blocks taps on any other row for that time, and detaching any row resets it to 0.
     */
    protected static long lastClickTime = 0L;

    protected SendListener onClickSendListener = null;
    protected LongClickListener onItemLongClickListener = null;

    protected TextView itemTimeView = null;
    protected RoundedImageView headIconView = null;
    protected ViewStub contentViewStub = null;
    protected TextView contentView = null;
    protected ImageView sendStatusView = null;

    protected View contentRootView = null;

    protected View contentClickView = null;
    protected AnimationDrawable loadingDrawable = null;

    protected PushMessage pushMessage = null;

    protected int itemPosition = 0;

    public IMBasesSelfItemView(Context context) {
        this(context, null);
    }

    public IMBasesSelfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initContentView();
    }

    private void initViews(Context context) {
        // Both resource lookups are virtual calls made during construction. Overrides must return
        // constants and must not read their own class's fields, which are not yet initialised.
        inflate(context, getLayouResid(), this);
        this.setOrientation(VERTICAL);
        sendStatusView = (ImageView) findViewById(R.id.send_status);
        itemTimeView = (TextView) findViewById(R.id.message_time);
        headIconView = (RoundedImageView) findViewById(R.id.head_icon_view);
        contentClickView = findViewById(R.id.content_click_view);
        contentClickView.setOnClickListener(this);
        contentClickView.setOnLongClickListener(this);

        contentViewStub = (ViewStub) findViewById(R.id.content_viewstub);
        contentViewStub.setLayoutResource(getChildLayoutResId());
        // contentRootView is the inflated child content. initContentView searches inside it, so it
        // must be set before initContentView runs.
        contentRootView = contentViewStub.inflate();
    }

    private void startLoadingAnimation() {
        if (loadingDrawable == null) {
            loadingDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.anim_img_loading);
        }
        sendStatusView.setImageDrawable(loadingDrawable);
        loadingDrawable.start();
    }

    private void showSendFailed() {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        sendStatusView.clearAnimation();
        sendStatusView.setImageResource(R.drawable.im_send_failed_icon);
    }

    protected void initContentView() {
        contentView = (TextView) contentRootView.findViewById(R.id.content);
    }

    /**
     * Hook for a subclass's own view lookups; subclasses call it from their constructors.
     */
    protected void initViews() {
    }

    protected void updateSendStatus(final PushMessage pushMessage) {
        // 发送中的消息，一分钟后状态修改成发送失败。
        if (sendStatusView != null) {
            // Pending codes handled below are -1 sending, -2 failed and 0 sent; any other value
            // only hides the icon.
            int isPending = pushMessage.getIsPending();
            if (isPending == -1) {
                long time = pushMessage.getTime().getTime();
                // A sending message older than one minute is marked failed on the message object
                // itself, so the change stays in the model. For example, a message sent 65 s ago
                // gives 65000 > 60000 and becomes -2; at exactly 60000 ms it stays sending.
                if ((System.currentTimeMillis() - time) > 60000L) {
                    pushMessage.setIsPending(-2);
                    isPending = -2;
                }
            }

            switch (isPending) {
                case -2:
                    // 发送失败
                    sendStatusView.setVisibility(VISIBLE);
                    showSendFailed();
                    break;
                case -1:
                    // 发送中
                    sendStatusView.setVisibility(VISIBLE);
                    startLoadingAnimation();
                    break;
                case 0:
                    sendStatusView.setVisibility(INVISIBLE);
                    // Setting the failed image on the now invisible view also stops a spinner left
                    // running from an earlier bind of this row.
                    showSendFailed();
                    break;
                default:
                    // 其他状态
                    sendStatusView.setVisibility(INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void bindMessage(final PushMessage message, final ExtraFields extraFields) {
        this.pushMessage = message;
        // The tag copy lets getAttachPushMessage recover the message when the field is null.
        // onDetachedFromWindow clears the tag.
        setTag(message);
        updateSendStatus(message);
    }

    protected PushMessage getAttachPushMessage() {
        if (pushMessage == null) {
            pushMessage = (PushMessage) getTag();
        }
        return pushMessage;
    }

    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_self_default_text;
    }

    public RoundedImageView getHeadIconView() {
        return headIconView;
    }

    protected int getLayouResid() {
        return R.layout.layout_im_item_default_self;
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks within 500 ms of the last delivered click are dropped. The timestamp moves
            // only when a listener actually receives the event, and any exception from the
            // listener is swallowed.
            if (System.currentTimeMillis() - lastClickTime < 500L) {
                // 0.5秒内只算1次点击
                return;
            }
            if (pushMessage != null && onClickSendListener != null) {
                onClickSendListener.onSend(this, pushMessage);
                lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach, so they must be set again before the row reacts to
        // taps.
        onClickSendListener = null;
        onItemLongClickListener = null;
        setTag(null);
        lastClickTime = 0;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            if (System.currentTimeMillis() - lastClickTime < 500L) {
                // 0.5秒内只算1次点击
                return true;
            }
            if (pushMessage != null && onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(this, itemPosition, pushMessage);
                lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
        // Always true, which consumes the long press so Android does not also deliver a click for
        // it, even when the press was throttled.
        return true;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        // contentView is null when the content layout lacks that id, or when a subclass replaces
        // initContentView without setting it. In either case this does nothing.
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置名字
     */
    public void setCorName(String name) {

    }

    /**
     * 设置头像图片
     */
    public void setHeadIcon(int resId) {
        headIconView.setImageResource(resId);
    }

    /**
     * 设置头像图片
     */
    public void setHeadIcon(Bitmap bitmap) {
        headIconView.setImageBitmap(bitmap);
    }

    @Override
    public void setItemPostion(int postion) {
        this.itemPosition = postion;
    }

    /**
     * 设置时间
     */
    @Override
    public void setItemTime(String timeText) {
        itemTimeView.setText(timeText);
    }

    /**
     * 设置消息时间显示状态
     */
    @Override
    public void setItemTimeViewVisiablity(int visiablity) {
        itemTimeView.setVisibility(visiablity);
    }

    @Override
    public void setOnClickSendListener(SendListener clickSendListener) {
        onClickSendListener = clickSendListener;
    }

    @Override
    public void setOnItemLongClickListener(LongClickListener listener) {
        onItemLongClickListener = listener;
    }
}
