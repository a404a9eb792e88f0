package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu over the home page listing the watches' users; picking one reports its id to the
 * item listener. It starts hidden and hides itself again on any pick, a tap outside the list or
 * the menu key.
 */
public class TrackSelectBabyPopWindow extends FrameLayout {

    /**
     * Left margin of the rows, taken from the anchor's left edge on screen; 0 leaves the rows as
     * inflated.
     */
    int screenX = 0;

    /**
     * Passed to the head icon loads; the icon itself is set by the loader, so nothing more is done
     * on a response.
     */
    ImageLoader.ImageListener windowAttachListener = null;

    private ListView listView = null;
    private BabyListAdapter adapter = null;
    private PopMenuItemClickListener itemClickListener = null;
    private PopMenuCloseListener closeListener = null;
    private boolean showing = false;

    public TrackSelectBabyPopWindow(Context context) {
        this(context, null);
    }

    public TrackSelectBabyPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_track_select_baby, this);
        // The window starts hidden; only showMenu makes it visible.
        setVisibility(View.GONE);
        // In the layout preview the database, list and listeners are skipped, and listView stays
        // null.
        if (!isInEditMode()) {
            listView = (ListView) findViewById(R.id.listview);
            adapter = new BabyListAdapter(this, context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new BabySelectItemClickListener(this));
            findViewById(R.id.blank_view).setOnClickListener(new DismissClickListener(this));
            // The view has to be focusable in touch mode so that requestFocus() in showMenu takes
            // focus and the key listener receives the menu key.
            setFocusableInTouchMode(true);
            setOnKeyListener(new MenuKeyListener(this));
        }
    }

    public void setOnPopMenuItemClickListener(PopMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPopMenuCloseListenerListener(PopMenuCloseListener listener) {
        this.closeListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Users are listed by deviceOrder, highest first; a failed query leaves the list empty.
     */
    private List loadUsers() {
        List users = null;
        try {
            users = WatchApplication.getPreferences().getDbHelper().getUserDao().queryBuilder()
                    .orderBy("deviceOrder", false).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This never returns null. A failed or empty query both give an empty list.
        return users == null ? new ArrayList() : users;
    }

    /**
     * Reloads the users, so names and red points are current.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.setUsers(loadUsers());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the menu with its rows lined up under the anchor.
     */
    public void showMenu(View anchor) {
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // getLocationOnScreen fills in x and y; only x is kept, as the left margin of the
            // rows.
            screenX = location[0];
        }
        refresh();
        showing = true;
        setVisibility(View.VISIBLE);
        requestFocus();
        // The list slides down from one full height of itself above (-1f relative to self) to its
        // place, over 200 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        listView.startAnimation(animation);
    }

    /**
     * Slides the list up; the view goes away when the animation ends. The close listener hears it
     * at once.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        // The flag is cleared before the slide, so a second dismiss during the animation returns
        // at once.
        showing = false;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(200);
        animation.setAnimationListener(new HideAnimationListener(this));
        listView.startAnimation(animation);
        // The close listener is told while the list is still sliding, before the view is hidden.
        if (closeListener != null) {
            closeListener.onFinished();
        }
    }

    final void onItemSelected(String id) {
        // The window is dismissed before the id is reported, so the item listener already sees
        // isShowing() as false.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onSelected(id);
        }
    }
}
