/*
 * Grid counterpart of the list wrappers. Empty views set from outside are sent to the owning
 * PullToRefreshGridView, and only setEmptyViewInternal applies one to the grid itself.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.GridView;

class GridViewInner extends GridView implements com.qihoo360.antilostwatch.supports.PTR.internal.EmptyViewTarget{
	final PullToRefreshGridView owner;
	public GridViewInner(PullToRefreshGridView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}
    
	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Because super is skipped here, setEmptyViewInternal is the only route by which the grid
        // gets an empty view.
        this.owner.setEmptyView(emptyView);
    }
}
