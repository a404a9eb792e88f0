/*
 * Callback through which an adapter reports its item count after each notifyDataSetChanged.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

public interface ItemCountListener {
    public void onCountChanged(int count);
}
