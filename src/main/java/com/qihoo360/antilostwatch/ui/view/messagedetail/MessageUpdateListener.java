/*
 * Lets a host learn which list row was picked and how many messages loaded.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

import org.json.JSONObject;

public interface MessageUpdateListener {
    void onItemSelected(PushMessage message, JSONObject other);

    void onItemsLoaded(int count);
}
