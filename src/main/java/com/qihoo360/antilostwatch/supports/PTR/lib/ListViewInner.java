/*
 * Inner ListView for PullToRefreshListView. It forwards empty-view requests to that owner and
 * exposes the platform's context-menu info publicly.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

class ListViewInner extends ListView implements com.qihoo360.antilostwatch.supports.PTR.internal.EmptyViewTarget{

	final PullToRefreshListView owner;

	public ListViewInner(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The View method is protected, and widening it to public lets PullToRefreshListView read
        // it through this class.
        return super.getContextMenuInfo();
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Redirects to the owner; the platform setter is reached only via setEmptyViewInternal.
        this.owner.setEmptyView(emptyView);
    }
}
