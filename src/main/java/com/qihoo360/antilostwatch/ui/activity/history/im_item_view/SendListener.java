/*
 * Callback an item view fires on a tap, passing itself and its bound message.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

public interface SendListener {
	public void onSend(View view, PushMessage message);
}
