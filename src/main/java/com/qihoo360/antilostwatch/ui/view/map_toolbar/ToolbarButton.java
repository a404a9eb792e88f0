/*
 * Compound toolbar button that inflates an icon above a title into itself, styles both from XML
 * attributes, and can switch from normal click handling to reporting drags. Both constructors run
 * applyAttributes, which must finish before any setter is used, because the setters rely on the
 * icon and title views it looks up. Once an OnButtonDragListener is set, onTouchEvent passes each
 * down, move and up or cancel event to it in raw screen coordinates and consumes the event.
 * Detaching from the window clears the listener again.
 */
package com.qihoo360.antilostwatch.ui.view.map_toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.resource.StyleableIds;

public class ToolbarButton extends LinearLayout {

    private ImageView iconView = null;
    private TextView titleView = null;
    /**
     * When non-null, touches go to this listener instead of the LinearLayout's own handling;
     * onDetachedFromWindow resets it to null.
     */
    private OnButtonDragListener dragListener = null;

    public ToolbarButton(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // 把xml填充到自己身上来
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_toolbar_button, this, true);
        iconView = (ImageView) findViewById(R.id.item_ic);
        titleView = (TextView) findViewById(R.id.item_text);

        // 获取参数
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    StyleableIds.ToolbarButton);
            if (ta != null) {
                // Only attributes present in the XML are iterated, so absent ones keep the values
                // from the inflated layout.
                int idx = ta.getIndexCount();
                for (int i = 0; i < idx; i++) {
                    int attr = ta.getIndex(i);

                    // 索引对应 StyleableIds.ToolbarButton 中属性的顺序
                    switch (attr) {
                        case 0:
                            Drawable icon = ta.getDrawable(attr);
                            iconView.setImageDrawable(icon);
                            break;
                        case 1:
                            String title = ta.getString(attr);
                            titleView.setText(title);
                            break;
                        case 2:
                            // A resolved size of 0 or less is ignored and the layout's own text
                            // size is kept.
                            int fontSize = ta.getDimensionPixelSize(attr, 0);
                            if (fontSize > 0) {
                                setTextSizeIfChanged(titleView, fontSize);
                            }
                            break;
                        case 3:
                            ColorStateList textColor = ta.getColorStateList(attr);
                            if (textColor != null) {
                                titleView.setTextColor(textColor);
                            }
                            break;
                        case 4:
                            // The padding goes on the title's top edge only and sets the other
                            // three sides to 0; 6 px is the fallback when the value cannot be
                            // resolved.
                            int textPadding = ta.getDimensionPixelSize(attr, 6);
                            titleView.setPadding(0, textPadding, 0, 0);
                    }
                }

                // Recycling hands the array back to the framework, so it must not be read after
                // this point.
                ta.recycle();
            }
        }
    }

    /**
     * Writes the pixel size straight to the paint, so no unit conversion happens; for example a
     * 24px attribute becomes a paint size of 24.
     */
    private void setTextSizeIfChanged(TextView textView, float size) {
        TextPaint paint = textView.getPaint();
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            // Before the first layout there is nothing to redo, because the first layout pass
            // reads the new paint size; after it, a relayout and redraw are requested.
            if (textView.getLayout() != null) {
                textView.requestLayout();
                textView.invalidate();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After the view is reattached, touches fall back to normal handling until a listener is
        // set again.
        dragListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean result = false;
        if (dragListener == null) {
            // 没有监听到任何东西，就当成普通事件处理
            result = super.onTouchEvent(evt);
        } else {
            // 可能有拖动事件
            float x = evt.getRawX();
            float y = evt.getRawY();
            // Raw coordinates are relative to the screen, so they stay consistent even if the
            // listener moves this button during the drag. Masking drops the pointer index bits, so
            // down and up events from a second finger match no case here but are still consumed.
            switch (evt.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 开始触摸了
                    if (dragListener != null) {
                        dragListener.onDragStart(this, x, y);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 开始移动了
                    if (dragListener != null) {
                        dragListener.onDragMove(this, x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 结束动作
                    if (dragListener != null) {
                        dragListener.onDragEnd(this, x, y);
                    }
                    break;
            }
            // Every event is consumed while a listener is set, so the superclass's click and
            // pressed-state handling never runs.
            result = true;
        }
        return result;
    }

    public void setItemIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setItemIconVisiblity(int visiblity) {
        iconView.setVisibility(visiblity);
    }

    public void setItemText(int resId) {
        titleView.setText(resId);
    }

    public void setItemText(String text) {
        titleView.setText(text);
    }

    public void setItemTextColor(int resId) {
        // resId must name a colour or colour state list resource; it is resolved through this
        // view's resources.
        ColorStateList clr = getResources().getColorStateList(resId);
        setItemTextColor(clr);
    }

    public void setItemTextColor(ColorStateList clr) {
        titleView.setTextColor(clr);
    }

    public void setItemTextVisiblity(int visiblity) {
        titleView.setVisibility(visiblity);
    }

    public void setOnButtonDragListener(OnButtonDragListener listener) {
        dragListener = listener;
    }

    /**
     * 把选中状态传递给子控件
     */
    @Override
    public void setSelected(boolean selected) {
        // The icon and title receive the state themselves, so their own selector drawables and
        // text colours switch with it.
        iconView.setSelected(selected);
        titleView.setSelected(selected);
        super.setSelected(selected);
    }
}
