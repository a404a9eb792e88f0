/*
 * A tab button that stacks a checked and an unchecked icon and label, and shows selection by
 * cross-fading them: for an alpha a, the checked pair gets a and the unchecked pair gets 255 − a.
 * Icons, label and colours come from XML attributes or setters, and a red dot can be shown or
 * hidden. setSelected jumps straight to 255 or 0, while setTabViewAlpha accepts any value in
 * between.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.resource.StyleableIds;

import java.util.concurrent.atomic.AtomicBoolean;

public class TabOneView extends FrameLayout {

    private ImageView uncheckIcon = null;
    private ImageView checkIcon = null;
    private TextView uncheckedText = null;
    private TextView checkedText = null;
    private ImageView redPoint = null;

    /**
     * isSelected reads this flag, not the View's own selected state, because setSelected here does
     * not pass the value to super.
     */
    private AtomicBoolean selected = new AtomicBoolean(false);

    public TabOneView(Context context) {
        super(context);
        initView(context, null);
    }

    public TabOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_tab_one_view, this);
        uncheckIcon = (ImageView) this.findViewById(R.id.tab_img_uncheck);
        checkIcon = (ImageView) this.findViewById(R.id.tab_img_check);
        uncheckedText = (TextView) this.findViewById(R.id.tab_text_unchecked);
        checkedText = (TextView) this.findViewById(R.id.tab_text_checked);
        redPoint = (ImageView) this.findViewById(R.id.tab_red_point);

        // Attributes are read by index from StyleableIds.TabOneView: 0 is the checked icon, 1 the
        // unchecked icon, 2 the text for both labels, 3 the checked text colour and 4 the
        // unchecked text colour. A colour of 0 keeps the colour from the layout.
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableIds.TabOneView);
            if (mTypedArray != null) {
                // 解析图标
                uncheckIcon.setImageDrawable(mTypedArray.getDrawable(1));
                checkIcon.setImageDrawable(mTypedArray.getDrawable(0));

                // 解析文字
                uncheckedText.setText(mTypedArray.getString(2));
                checkedText.setText(mTypedArray.getString(2));

                // 解析颜色
                int fillColor = mTypedArray.getColor(4, 0);
                int borderColor = mTypedArray.getColor(3, 0);
                if (fillColor != 0) {
                    uncheckedText.setTextColor(fillColor);
                }

                if (borderColor != 0) {
                    checkedText.setTextColor(borderColor);
                }
                mTypedArray.recycle();
            }
            // Seeds the flag from the selected state inflated from XML, and only when attributes
            // are present; no alpha is applied here, so the icons and labels keep their current
            // look until setSelected or setTabViewAlpha runs.
            selected.set(super.isSelected());
        }
    }

    /**
     * Both icons must already hold a drawable. Example: 64 gives the checked icon alpha 64 and the
     * unchecked one 191.
     */
    private void setTabImageCheckViewAlpha(int alphaValue) {
        // 设置图片透明度
        checkIcon.getDrawable().setAlpha(alphaValue);
        uncheckIcon.getDrawable().setAlpha(255 - alphaValue);
    }

    @Override
    public boolean isSelected() {
        return selected.get();
    }

    @Override
    public void setSelected(boolean selected) {
        // The alpha is applied before the flag is updated.
        setTabViewAlpha(selected ? 255 : 0);
        this.selected.set(selected);
    }

    public void setTabCheckedImage(int resId) {
        checkIcon.setImageResource(resId);
    }

    public void setTabRedPointVisibility(final int visibility) {
        redPoint.setVisibility(visibility);
    }

    public void setTabText(int resId) {
        uncheckedText.setText(resId);
        checkedText.setText(resId);
    }

    public void setTabText(String text) {
        uncheckedText.setText(text);
        checkedText.setText(text);
    }

    /**
     * Each label keeps the RGB of its current default colour and gets a new alpha; 200 gives the
     * checked text alpha 200 and the unchecked text 55. setTextColor swaps any per-state colour
     * list for that single colour.
     */
    public void setTabTextViewAlpha(int textAlpha) {
        // 设置字体颜色透明度
        int colorAlpha = textAlpha;
        int textColor = checkedText.getTextColors().withAlpha(colorAlpha).getDefaultColor();
        checkedText.setTextColor(textColor);

        colorAlpha = 255 - textAlpha;

        textColor = uncheckedText.getTextColors().withAlpha(colorAlpha).getDefaultColor();
        uncheckedText.setTextColor(textColor);
    }

    public void setTabUnCheckedImage(int resId) {
        uncheckIcon.setImageResource(resId);
    }

    /**
     * After both icons and labels are updated, invalidate asks for a redraw.
     */
    public void setTabViewAlpha(int alphaValue) {
        setTabImageCheckViewAlpha(alphaValue);
        setTabTextViewAlpha(alphaValue);
        this.invalidate();
    }

}
