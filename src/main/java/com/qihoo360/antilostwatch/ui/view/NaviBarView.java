/*
 * A bottom navigation bar that inflates a layout with four items (route, remote control, message,
 * setting). Each item holds an item_icon image and an item_text label that initViews fills in. All
 * four share one click listener, which is built from this view, and the route item starts selected
 * with its down icon. setTrackIcon and setTrackName later change only the route item's icon and
 * text.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

public class NaviBarView extends LinearLayout {
    LinearLayout routeItem;
    LinearLayout remoteControlItem;
    LinearLayout messageItem;
    LinearLayout settingItem;
    private Context context;
    private ImageView itemIcon;
    private TextView itemText = null;
    NaviItemClickListener listener;

    public NaviBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_navi_bar, this);
        if (isInEditMode())
            return;

        // itemIcon and itemText are kept only for the route item; the other items' children are
        // set once and not stored.
        routeItem = (LinearLayout)findViewById(R.id.item_route);
        itemIcon = (ImageView)routeItem.findViewById(R.id.item_icon);
        itemText = (TextView)routeItem.findViewById(R.id.item_text);
        itemIcon.setImageResource(R.drawable.ic_navibar_route_down);
        itemText.setText(R.string.navi_bar_text_route);
        routeItem.setOnClickListener(itemClickListener);
        routeItem.setSelected(true);

        remoteControlItem = (LinearLayout)findViewById(R.id.item_remotecontrol);
        ImageView iconRemoteControl = (ImageView)remoteControlItem.findViewById(R.id.item_icon);
        TextView textRemoteControl = (TextView)remoteControlItem.findViewById(R.id.item_text);
        iconRemoteControl.setImageResource(R.drawable.ic_navibar_remotecontrol_default);
        textRemoteControl.setText(R.string.navi_bar_text_remotecontrol);
        remoteControlItem.setOnClickListener(itemClickListener);

        messageItem = (LinearLayout)findViewById(R.id.item_message);
        ImageView iconMessage = (ImageView)messageItem.findViewById(R.id.item_icon);
        TextView textMessage = (TextView)messageItem.findViewById(R.id.item_text);
        iconMessage.setImageResource(R.drawable.ic_navibar_messagecenter_default);
        textMessage.setText(R.string.navi_bar_text_message);
        // The setting item follows the same pattern as the other three.
        messageItem.setOnClickListener(itemClickListener);        settingItem = (LinearLayout)findViewById(R.id.item_setting);
        ImageView iconSetting = (ImageView)settingItem.findViewById(R.id.item_icon);
        TextView textSetting = (TextView)settingItem.findViewById(R.id.item_text);
        iconSetting.setImageResource(R.drawable.ic_navibar_setting_default);
        textSetting.setText(R.string.navi_bar_text_setting);
        settingItem.setOnClickListener(itemClickListener);    }
    /**
     * 设置view的点击事件监听。
     *
     */
    private View.OnClickListener itemClickListener = new NaviItemClickAdapter(this);

    public void setClickItemListener(NaviItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the route item's icon, which initViews must have looked up first.
     */
    public void setTrackIcon(int id) {
        itemIcon.setImageResource(id);
    }

    public void setTrackName(int id) {
        itemText.setText(id);
    }
}
