package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.resource.StyleableIds;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointImageView;

/**
 * One row of a settings list: optional icon, title with a "new" red point, optional summary under
 * it, a content text on the right, an optional custom right view, and either a switch image
 * (selected = on) or the "more" arrow. Attributes: title, summary, content with their _size and
 * _color, arrow_src, switch_src, title_icon.
 */
public class SettingItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView contentView;
    private LinearLayout rightLayout;
    private ImageView switchView;
    private ImageView arrowView;
    private RedPointImageView newFlagView;

    /**
     * Without attributes, the row keeps the inflated layout as it is, including summary
     * visibility.
     */
    public SettingItemView(Context context) {
        super(context);
        init(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // init must run first because the attributes are applied to the inflated child views.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SettingItemView);
        applyText(titleView, a, StyleableIds.SettingItemView_title, StyleableIds.SettingItemView_title_size,
                StyleableIds.SettingItemView_title_color);
        applyText(summaryView, a, StyleableIds.SettingItemView_summary, StyleableIds.SettingItemView_summary_size,
                StyleableIds.SettingItemView_summary_color);
        applyText(contentView, a, StyleableIds.SettingItemView_content, StyleableIds.SettingItemView_content_size,
                StyleableIds.SettingItemView_content_color);
        // Each attribute left out keeps the layout's default.
        Drawable arrow = a.getDrawable(StyleableIds.SettingItemView_arrow_src);
        if (arrow != null) {
            arrowView.setImageDrawable(arrow);
        }
        Drawable switchImage = a.getDrawable(StyleableIds.SettingItemView_switch_src);
        // A switch image replaces the arrow; only one of the two shows.
        if (switchImage != null) {
            switchView.setImageDrawable(switchImage);
            switchView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        }
        Drawable icon = a.getDrawable(StyleableIds.SettingItemView_title_icon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        // The TypedArray must not be read after recycle().
        a.recycle();
        // The summary line shows only if it has text once the attributes are applied.
        summaryView.setVisibility(TextUtils.isEmpty(summaryView.getText()) ? View.GONE : View.VISIBLE);
    }

    private void init(Context context) {
        // Attached to this view as root, so the children are then found under this view.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item_view, this, true);
        iconView = (ImageView) findViewById(R.id.setting_item_icon);
        titleView = (TextView) findViewById(R.id.setting_item_title);
        summaryView = (TextView) findViewById(R.id.setting_item_summary);
        contentView = (TextView) findViewById(R.id.setting_item_content);
        rightLayout = (LinearLayout) findViewById(R.id.setting_item_right_layout);
        switchView = (ImageView) findViewById(R.id.setting_item_switch);
        arrowView = (ImageView) findViewById(R.id.setting_item_arrow);
        newFlagView = (RedPointImageView) findViewById(R.id.setting_item_new_flag);
    }

    private static void applyText(TextView view, TypedArray a, int textIndex, int sizeIndex, int colorIndex) {
        // A missing text attribute leaves the layout's text unchanged.
        String text = a.getString(textIndex);
        if (text != null) {
            view.setText(text);
        }
        if (a.hasValue(sizeIndex)) {
            // getDimension has already turned dp or sp into pixels, so the size is set in
            // COMPLEX_UNIT_PX.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(sizeIndex, view.getTextSize()));
        }
        ColorStateList color = a.getColorStateList(colorIndex);
        if (color != null) {
            view.setTextColor(color);
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Goes through the String overload so that an empty string also hides the line.
     */
    public void setSummary(int resId) {
        setSummary(getContext().getString(resId));
    }

    /**
     * An empty summary hides the summary line.
     */
    public void setSummary(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike setSummary, the content setters never change visibility.
     */
    public void setContent(int resId) {
        contentView.setText(resId);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setArrowVisable(int visibility) {
        arrowView.setVisibility(visibility);
    }

    /**
     * Shows the switch with this image in place of the arrow.
     */
    public void setSwitchImage(int resId) {
        // Also hides the arrow, as the switch_src attribute does.
        switchView.setImageResource(resId);
        switchView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
    }

    /**
     * Selected means on; the switch image shows it through its selected state.
     */
    public void setSwitchSelected(boolean selected) {
        switchView.setSelected(selected);
    }

    public boolean getCurSwitchStatus() {
        return switchView.isSelected();
    }

    public ViewGroup getRightLayout() {
        return rightLayout;
    }

    /**
     * Replaces the custom right view; callers make the right layout visible.
     */
    public void setRightLayoutView(View view) {
        // Only one custom right view is held at a time.
        rightLayout.removeAllViews();
        rightLayout.addView(view);
    }

    /**
     * Binds the red point to a function id of RedPointManager.
     */
    public void setNewFlagFuncID(String functionId) {
        newFlagView.setFunctionID(functionId);
    }

    public void setNewFlagVisibility(int visibility) {
        newFlagView.setVisibility(visibility);
    }

    /**
     * Same as setOnClickListener: the whole row is clickable.
     */
    public void setItemOnClicListener(View.OnClickListener listener) { setOnClickListener(listener); }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        contentView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
