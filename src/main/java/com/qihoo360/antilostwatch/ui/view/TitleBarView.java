package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

/**
 * Title bar with a left slot (usually the back arrow), a centred title that an extra view can
 * replace, and a row of right views. Clicks on a slot reach the listener with the slot's view as
 * source.
 */
public class TitleBarView extends LinearLayout {

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout extLayout;
    private TextView titleText;
    private View titleExtView;

    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Attached to this bar, so the findViewById calls below find the inflated views among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        leftLayout = (LinearLayout) findViewById(R.id.title_bar_left);
        rightLayout = (LinearLayout) findViewById(R.id.title_bar_right);
        extLayout = (LinearLayout) findViewById(R.id.title_bar_ext);
        titleText = (TextView) findViewById(R.id.title_bar_title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Replaces the left view. The whole slot is clickable; without a listener a click on the slot
     * is passed on to the view itself.
     */
    public void setLeftView(View view, View.OnClickListener listener) {
        leftLayout.removeAllViews();
        // The view fills the slot, so the whole clickable area shows it.
        leftLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener sits on the slot, not on the view; the wrapper gets the view so clicks
        // report it as source.
        leftLayout.setOnClickListener(new TitleBarDefaultClickListener(this, listener, view));
        leftLayout.setVisibility(View.VISIBLE);
    }

    public void setLeftViewVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden slot takes no room.
     */
    public void setHomeUpEnabled(boolean enabled) { setLeftViewVisibility(enabled ? View.VISIBLE : View.GONE); }

    /**
     * Makes the view the only right view.
     */
    public void setRightView(View view, View.OnClickListener listener) {
        rightLayout.removeAllViews();
        addRightView(view, listener);
    }

    /**
     * Adds the view after the right views already there.
     */
    public void addRightView(View view, View.OnClickListener listener) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Every right view is at least title_bar_button_width wide, even when its content is
        // narrower.
        view.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.title_bar_button_width));
        // Without a listener the view keeps whatever click listener it already has.
        if (listener != null) {
            view.setOnClickListener(new TitleBarClickWrapper(this, listener, view));
        }
        rightLayout.addView(view, lp);
        // Adding a view shows the row again, even after setRightViewVisibility hid it.
        rightLayout.setVisibility(View.VISIBLE);
    }

    public void addRightButton(View view, View.OnClickListener listener) { addRightView(view, listener); }

    public void addActionView(View view, View.OnClickListener listener) { addRightView(view, listener); }

    public void setRightViewVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * Keeps the view for the title area; refresh or showTitleExtView puts it in place of the text.
     */
    public void setTitleExtView(View view) {
        titleExtView = view;
        // Passing null empties the slot; the title text comes back only with refresh.
        extLayout.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws for a view that still has one,
            // so it is taken from its old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            extLayout.addView(view);
        }
    }

    public void showTitleExtView() {
        // Without an extra view nothing changes, so the title text is never hidden with nothing in
        // its place.
        if (titleExtView != null) {
            extLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the extra title view when one is set, the title text otherwise.
     */
    public void refresh() {
        if (titleExtView != null) {
            showTitleExtView();
        } else {
            extLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }
}
