package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of TabOneView tabs declared in the layout. Exactly one tab is selected; a click selects it
 * and then reports it to the tab click callback.
 */
public class TabViewGroup extends LinearLayout {

    TabClickCallback callback;
    private int currentSelected = 0;

    public TabViewGroup(Context context) {
        super(context);
    }

    public TabViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // index counts only TabOneView children, so other children between tabs do not shift the
        // tab numbers.
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabOneView) {
                child.setOnClickListener(new TabOnClickListener(this, index));
                index++;
            }
        }
        // Applies the initial selection, tab 0 by default, once the children exist.
        setTabOneViewSelected(currentSelected);
    }

    public void setTabClickListener(TabClickCallback callback) {
        this.callback = callback;
    }

    /**
     * The n-th TabOneView child, or null.
     */
    public TabOneView getTabAt(int index) {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabOneView) {
                if (n == index) {
                    return (TabOneView) child;
                }
                n++;
            }
        }
        return null;
    }

    public TabOneView getTabById(int id) {
        // findViewById also searches deeper descendants. A view of another type gives null.
        View view = findViewById(id);
        return (view instanceof TabOneView) ? (TabOneView) view : null;
    }

    /**
     * An index with no matching tab deselects every tab but is still stored as current.
     */
    public void setTabOneViewSelected(int index) {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabOneView) {
                ((TabOneView) child).setSelected(n == index);
                n++;
            }
        }
        currentSelected = index;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    /**
     * Crossfades two tabs while the pager scrolls: offset 0 shows from checked, 1 shows to checked.
     */
    public void updateIndicator(int from, int to, float offset) {
        TabOneView fromTab = getTabAt(from);
        TabOneView toTab = getTabAt(to);
        if (fromTab != null && toTab != null) {
            // Offset 0.4 gives alpha 102, so from is at 153 and to at 102. The two always sum to
            // 255.
            int alpha = (int) (255 * offset);
            fromTab.setTabViewAlpha(255 - alpha);
            toTab.setTabViewAlpha(alpha);
        }
    }
}
