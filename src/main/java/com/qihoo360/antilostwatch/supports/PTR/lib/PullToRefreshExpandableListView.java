package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around an ExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListViewInner listView = new ExpandableListViewInner(this, context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
