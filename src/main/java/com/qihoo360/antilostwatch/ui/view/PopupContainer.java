package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Wrap-content popup that knows the size of its content before it is shown, so callers can place
 * it with showAtLocation.
 */
public class PopupContainer extends PopupWindow {

    public PopupContainer(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input and back dismisses it.
        setFocusable(true);
        // A background is needed for outside touches to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void setContentView(View contentView) {
        // Measured on every set, so getPopupWidth and getPopupHeight match the new content before
        // it is shown.
        super.setContentView(contentView);
        measureContent();
    }

    private void measureContent() {
        View content = getContentView();
        if (content != null) {
            // UNSPECIFIED in both directions lets the content take its natural size, whatever the
            // screen.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(spec, spec);
        }
    }

    /**
     * 0 with no content. Sizes come from the last measure, not from the shown window.
     */
    public int getPopupWidth() {
        View content = getContentView();
        return content == null ? 0 : content.getMeasuredWidth();
    }

    public int getPopupHeight() {
        View content = getContentView();
        return content == null ? 0 : content.getMeasuredHeight();
    }
}
