/*
 * Callback fired on a long press with the item view, its list position and the bound message.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

public interface LongClickListener {
	void onItemLongClick(View view, int position, PushMessage message);
}
