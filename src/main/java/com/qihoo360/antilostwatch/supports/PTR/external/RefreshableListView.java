package com.qihoo360.antilostwatch.supports.PTR.external;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.antilostwatch.supports.PTR.lib.PullToRefreshListView;

/**
 * Pull-to-refresh list for layouts outside the library package.
 */
public class RefreshableListView extends PullToRefreshListView {

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRefresh() { setRefreshing(); }
}
