package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

/**
 * Head of the home screen: the current watch's head picture and name, with an arrow that opens the
 * watch menu when there is more than one watch, a dot for new messages of the other watches, the
 * unread message count and a marker for new content on the page in front.
 */
public class TrackEvent extends LinearLayout {

    private ImageView headView;
    private ImageView newMessageDot;
    private TextView nameView;
    private ImageView arrowView;
    private TextView countView;
    private ImageView newContentView;
    private boolean expanded = false;

    /**
     * With attach the view is added to parent at once.
     */
    public TrackEvent(Context context, ViewGroup parent, boolean attach) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflated into this view, so the ids below are looked up among its own children.
        LayoutInflater.from(context).inflate(R.layout.layout_track_event, this);
        headView = (ImageView) findViewById(R.id.head_icon);
        newMessageDot = (ImageView) findViewById(R.id.new_message_dot);
        nameView = (TextView) findViewById(R.id.name);
        arrowView = (ImageView) findViewById(R.id.arrow);
        countView = (TextView) findViewById(R.id.message_count);
        newContentView = (ImageView) findViewById(R.id.new_content);
        // Without attach, or without a parent, the caller has to add the view itself.
        if (attach && parent != null) {
            parent.addView(this);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * A null user shows the default head picture with the given name.
     */
    public void setUser(User user, String headIcon, String name) {
        nameView.setText(name);
        CommonUtils.loadAvatar(getContext(), user, headView, null);
    }

    /**
     * The arrow, and with it the menu, is only offered when there is a watch to switch to.
     */
    public void setMultipleUsers(boolean multipleUsers) {
        // GONE, so the name takes the arrow's room when there is no menu.
        arrowView.setVisibility(multipleUsers ? View.VISIBLE : View.GONE);
    }

    public void setNewMessageDot(boolean visible) {
        newMessageDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drives the new-content marker, not the new-message dot.
     */
    public void setNewMessageVisible(boolean visible) {
        newContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 or less hides the count.
     */
    public void setMessageCount(int count) {
        // A count of 0 or less hides the label rather than showing 0.
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }

    /**
     * Whether the watch menu under this view is open.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
