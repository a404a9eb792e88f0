/*
 * Hosts one chat row inside a list cell and swaps between row kinds per message. showMessage maps
 * the message type, sender and extra fields to an item-view id, hides the current child and shows
 * the child with that id. It creates and adds that child on first use, so each kind is built at
 * most once per container and then reused. refreshMessage must follow: it fills text for the
 * default and no-support rows, shows or hides the time header, then binds the message to the row.
 * Listeners set on this container reach a row only at the next showMessage.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;

/**
 * 根据消息类型切换显示不同消息条目的容器
 */
public class IMItemGroupView extends FrameLayout {

    /**
     * Session id used to tell own messages apart. Only the one-argument constructor fills it; when
     * it is empty, isSelfSender reads the session from preferences on each call.
     */
    private String qid = "";
    private IMItemView currentItemView = null;
    private Context context = null;
    private SendListener onIMItemClickListener = null;
    private LongClickListener onItemLongClickListener = null;

    public IMItemGroupView(Context context) {
        super(context);
        this.context = context;
        qid = WatchApplication.getPreferences().getAppSession();
    }

    public IMItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IMItemGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Maps an item-view id to a new row instance. Grouped ids share a class, so default and
     * no-support rows differ only in the text set later.
     */
    private View createItemView(int layoutId) {
        View view = null;
        switch (layoutId) {
            case R.id.im_item_self_face:
                view = new IMFaceSelfItemView(getContext());
                break;
            case R.id.im_item_self_voice:
                view = new IMVoiceSelfItemView(getContext());
                break;
            case R.id.im_item_self_default:
            case R.id.im_item_self_no_support:
                view = new IMBasesSelfItemView(getContext());
                break;
            case R.id.im_item_other_default:
            case R.id.im_item_other_no_support:
                view = new IMBasesOtherItemView(getContext());
                break;
            case R.id.im_item_other_face:
                view = new IMFaceOtherItemView(getContext());
                break;
            case R.id.im_item_other_record:
                view = new IMRecordOtherItemView(getContext());
                break;
            case R.id.im_item_other_sos:
                view = new IMSOSOtherItemView(getContext());
                break;
            case R.id.im_item_other_voice:
                view = new IMVoiceOtherItemView(getContext());
                break;
            case R.id.im_item_system_image_text:
                layoutId = R.id.im_item_system_image_text;
                view = new ImageItemView(getContext());
                break;
            case R.id.im_item_system_text_url:
                layoutId = R.id.im_item_system_text_url;
                view = new TextUrlItemView(getContext());
                break;
            case R.id.im_item_system_text:
                layoutId = R.id.im_item_system_text;
                view = new TextItemView(getContext());
                break;
            case R.id.im_item_badge_text:
                layoutId = R.id.im_item_badge_text;
                view = new BadgeItemView(getContext());
                break;
            default:
                layoutId = R.id.im_item_other_default;
                view = new IMBasesOtherItemView(getContext());
                break;
        }
        // The id doubles as the cache key, because showMessage finds this child again by the same
        // id. Ids not listed fall back to the other-side default row and get that id.
        view.setId(layoutId);
        return view;
    }

    private void addItemView(View view) {
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(view, fl);
    }

    /**
     * 判断是否是电话记录
     */
    public static boolean isCallRecord(ExtraFields extraFields) {
        // Example: mode 0 with call_type 1 is a call record. Mode 1, or a missing call_type (read
        // as 0), is not.
        if (extraFields.optInt("mode", 0) != 1
                && extraFields.optInt("call_type", 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是自己的消息
     */
    public static boolean isSelfSender(String qid, PushMessage pushMessage, ExtraFields extraFields) {
        // Device-generated types never count as the user's own, whatever their sender id.
        if (isSelfMessageType(pushMessage, extraFields)) {
            return false;
        }
        String send = "";
        boolean itemSelf = false;
        if (TextUtils.isEmpty(qid)) {
            qid = WatchApplication.getPreferences().getAppSession();
        }
        // With no session id at all, every message is treated as coming from the other party.
        if (!TextUtils.isEmpty(qid)) {
            send = pushMessage.getQid();
            itemSelf = qid.equals(send);
        }
        return itemSelf;
    }

    /**
     * 判断是否是设备自身产生的消息类型（不是用户发送的消息）。
     */
    public static boolean isSelfMessageType(PushMessage pushMessage, ExtraFields extraFields) {
        boolean isSelf = false;
        switch (pushMessage.getType()) {
            // Types 1, 4, 7, 16 and 17 are always device-generated and 27 never is. Type 26 counts
            // only when isCallRecord is true, and any other type counts only when it has no sender
            // id.
            case 1:
            case 4:
            case 7:
            case 16:
            case 17:
                isSelf = true;
                break;
            case 27:
                isSelf = false;
                break;
            case 26:
                isSelf = isCallRecord(extraFields);
                break;
            default:
                if (TextUtils.isEmpty(pushMessage.getQid())) {
                    isSelf = true;
                }
                break;
        }
        return isSelf;
    }

    private void updateContent(PushMessage pushMessage, ExtraFields extraFields) {
        // Only the default and no-support rows take their text from here; every other row kind
        // gets nothing from this method.
        if (currentItemView != null && currentItemView instanceof IMBasesSelfItemView) {
            final IMBasesSelfItemView basesSelfItemView = (IMBasesSelfItemView) currentItemView;
            final int id = basesSelfItemView.getId();
            switch (id) {
                case R.id.im_item_self_default:
                case R.id.im_item_other_default:
                case R.id.im_item_self_no_support:
                case R.id.im_item_other_no_support:
                    final String text = buildContentText(pushMessage, extraFields);
                    basesSelfItemView.setContent(text);
                    break;
            }
        }
    }

    /**
     * Builds the row text from the type and extra fields, using the stored context for string
     * resources.
     */
    private String buildContentText(PushMessage pushMessage, ExtraFields extraFields) {
        String content = "";
        switch (pushMessage.getType()) {
            case 1:
                // Setting showGroup here matters because refreshMessage reads it right after this
                // runs to decide whether to show the time header.
                pushMessage.setShowGroup(true);
                // Example: b_r 35 becomes the argument "35%", and a missing b_r gives "0%".
                content = context.getString(R.string.message_battery_low_text, extraFields.optInt("b_r", 0) + "%");
                break;
            case 4:
                pushMessage.setShowGroup(true);
                content = context.getString(R.string.message_safe_to_text, extraFields.getString("name"));
                break;
            case 7:
                pushMessage.setShowGroup(true);
                content = context.getString(R.string.message_leave_from_text, extraFields.getString("name"));
                break;
            case 26:
                // 通话记录信息内容
                final int mode = extraFields.optInt("mode", 0);
                final int duration = extraFields.optInt("duration", 0);
                // call_type defaults to 2 here but to 0 in isCallRecord, so an absent field counts
                // as type 2 for the text.
                final int callType = extraFields.optInt("call_type", 2);
                final String corName = extraFields.optString("cor_name", "");

                String name = "";
                if (mode == 1) {
                    content = context.getString(R.string.message_call_record_monitor, CommonUtils.formatDuration(duration));
                } else {
                    // For call type 2 the name is the current user's memo name, or a default name
                    // when no user is set. Any other type uses cor_name, which may be empty.
                    if (callType == 2) {
                        User currentUser = WatchApplication.getCurrentUser();
                        if (currentUser != null) {
                            name = currentUser.getNameMemo();
                        } else {
                            name = context.getString(R.string.addwatch_default_name);
                        }
                    } else {
                        name = corName;
                    }
                    content = context.getString(R.string.message_call_record_calling, name, CommonUtils.formatDuration(duration));
                }
                break;
            case 29:
                // 文字消息
                content = extraFields.optString("content", "");
                break;
            default:
                content = context.getString(R.string.message_no_support_msg_type);
                break;
        }
        return content;
    }

    /**
     * 根据消息内容类型，解析出不同的布局。
     * <p/>
     * 支持以下类型的消息：
     * <p/>
     * <br>#{@link R.id#im_item_other_sos} 17
     * <br>#{@link R.id#im_item_other_record} 16
     * <br>#{@link R.id#im_item_self_face}、#{@link R.id#im_item_other_face} 27
     * <br>#{@link R.id#im_item_self_voice}、#{@link R.id#im_item_other_voice} 28
     * <br>#{@link R.id#im_item_self_default} 26、29
     * <br>#{@link R.id#im_item_other_default} 1、4、7、26、29
     * <br>#{@link R.id#im_item_badge_text} 102
     * <br>#{@link R.id#im_item_system_image_text} 101
     * <br>#{@link R.id#im_item_system_text_url} 101
     * <br>#{@link R.id#im_item_system_text} 101
     * <br>#{@link R.id#im_item_self_no_support} other
     * <br>#{@link R.id#im_item_other_no_support} other
     * <br>
     *
     * @return layoutId
     */
    private int resolveItemViewId(PushMessage pushMessage, ExtraFields extraFields) {
        int result = R.id.im_item_other_default;
        // Example: type 29 whose sender id equals the session id resolves to the self default row,
        // and the same type from another sender keeps the initial other-default id. Types 1, 4 and
        // 7 also keep that initial id.
        switch (pushMessage.getType()) {
            case 17:
                // SOS rows always request the time header.
                pushMessage.setShowGroup(true);
                result = R.id.im_item_other_sos;
                break;
            case 28:
                result = R.id.im_item_other_voice;
                if (isSelfSender(qid, pushMessage, extraFields)) {
                    result = R.id.im_item_self_voice;
                }
                break;
            case 16:
                result = R.id.im_item_other_record;
                break;
            case 27:
                result = resolveFaceViewId(pushMessage, extraFields);
                break;
            case 26:
            case 29:
                if (isSelfSender(qid, pushMessage, extraFields)) {
                    result = R.id.im_item_self_default;
                }
                break;
            case 102:
                result = R.id.im_item_badge_text;
                break;
            case 101:
                result = resolveSystemViewId(pushMessage, extraFields);
                break;
            case 1:
            case 4:
            case 7:
                break;
            default:
                result = resolveNoSupportViewId(pushMessage, extraFields);
                break;
        }
        return result;
    }

    /**
     * 根据不同的子类型，解析成不同的布局。
     * <br>#{@link R.id#im_item_system_image_text}
     * <br>#{@link R.id#im_item_system_text_url}
     * <br>#{@link R.id#im_item_system_text}
     *
     * @return layoutId
     */
    private int resolveSystemViewId(PushMessage pushMessage, ExtraFields extraFields) {
        // The initial value is replaced in every branch. Unknown subtypes fall through to the
        // sender-dependent no-support row.
        int layoutId = R.id.im_item_other_no_support;
        final int currentType = extraFields.optInt("subtype", 0);
        switch (currentType) {
            case 2:
                layoutId = R.id.im_item_system_image_text;
                break;
            case 3:
                layoutId = R.id.im_item_system_text_url;
                break;
            case 1:
                layoutId = R.id.im_item_system_text;
                break;
            default:
                layoutId = resolveNoSupportViewId(pushMessage, extraFields);
                break;
        }
        return layoutId;
    }

    private int resolveNoSupportViewId(PushMessage pushMessage, ExtraFields extraFields) {
        int result = R.id.im_item_other_no_support;
        if (isSelfSender(qid, pushMessage, extraFields)) {
            result = R.id.im_item_self_no_support;
        }
        return result;
    }

    private int resolveFaceViewId(PushMessage pushMessage, ExtraFields extraFields) {
        int result = R.id.im_item_other_face;
        if (isSelfSender(qid, pushMessage, extraFields)) {
            result = R.id.im_item_self_face;
        }
        return result;
    }

    public void showMessage(PushMessage pushMessage, ExtraFields extraFields) {
        final int layoutId = resolveItemViewId(pushMessage, extraFields);

        if (currentItemView != null) {
            // The previous row is hidden rather than removed, so it can be shown again for a later
            // message of the same kind.
            currentItemView.setVisibility(GONE);
        }

        // Children hidden by earlier calls stay attached, so findViewById returns the cached row
        // for this kind when one exists.
        View view = findViewById(layoutId);
        if (view == null) {
            view = createItemView(layoutId);
            addItemView(view);
        }

        currentItemView = (IMItemView) view;
        currentItemView.setVisibility(VISIBLE);
        // 设置监听器，否则重发点击事件无效。
        currentItemView.setOnClickSendListener(onIMItemClickListener);
        currentItemView.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void refreshMessage(PushMessage pushMessage, ExtraFields extraFields) {
        if (currentItemView != null) {
            updateContent(pushMessage, extraFields);
            // The time header shows only when showGroup is set and the message has a time.
            // showGroup may come from the message's own data or from the type handling above.
            if (pushMessage.isShowGroup() && pushMessage.getTime() != null) {
                currentItemView.setItemTime(CommonUtils.formatTime(pushMessage.getTime().getTime()));
                currentItemView.setItemTimeViewVisiablity(View.VISIBLE);
            } else {
                currentItemView.setItemTimeViewVisiablity(View.GONE);
            }
            // Binding comes last, so the row's own updates, such as the send-status icon, run
            // after the header is set.
            currentItemView.bindMessage(pushMessage, extraFields);
        }
    }

    public RoundedImageView getHeadIconView() {
        // Returns null before the first showMessage, or when the current row is not based on
        // IMBasesSelfItemView.
        if (currentItemView != null && currentItemView instanceof IMBasesSelfItemView) {
            final IMBasesSelfItemView basesSelfItemView = (IMBasesSelfItemView) currentItemView;
            return basesSelfItemView.getHeadIconView();

        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, rows receive null listeners on the next showMessage unless the setters
        // below are called again.
        onIMItemClickListener = null;
        onItemLongClickListener = null;
    }

    public void setCorName(String name) {
        // Only rows that override setCorName show the name; the self rows' version does nothing.
        if (currentItemView != null && currentItemView instanceof IMBasesSelfItemView) {
            ((IMBasesSelfItemView) currentItemView).setCorName(name);
        }
    }

    public void setItemPostion(int postion) {
        if (currentItemView != null) {
            currentItemView.setItemPostion(postion);
        }
    }

    public void setOnIMItemClickListener(SendListener onIMItemClickListener) {
        // Stored only; the current row gets the new listener at the next showMessage.
        this.onIMItemClickListener = onIMItemClickListener;
    }

    public void setOnItemLongClickListener(LongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
