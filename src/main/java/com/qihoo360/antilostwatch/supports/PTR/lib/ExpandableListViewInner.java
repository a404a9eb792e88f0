/*
 * Hands empty-view handling of an ExpandableListView to its PullToRefreshExpandableListView owner.
 * Public setEmptyView calls go to the owner, while setEmptyViewInternal reaches the platform's own
 * empty-view logic.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

class ExpandableListViewInner extends ExpandableListView implements com.qihoo360.antilostwatch.supports.PTR.internal.EmptyViewTarget{
	final PullToRefreshExpandableListView owner;
	public ExpandableListViewInner(PullToRefreshExpandableListView owner,
			Context context, AttributeSet attrs) {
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
        // This override never calls super, so an empty view reaches the platform only through
        // setEmptyViewInternal.
        this.owner.setEmptyView(emptyView);
    }
}
