/*
 * Handles a choice in a per-alarm ListDialog by taking the MenuItem at the chosen position from
 * the same items list. A delete choice refreshes the list and sends an AlarmDeleteRequest on an
 * AsyncRequestTask, and an AlarmEditSaveCallback reports the reply back to the activity. An edit
 * choice opens AlarmClockEditActivity prefilled from the alarm's fields.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.protocol.AlarmItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.command.AlarmDeleteRequest;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.util.List;

class AlarmPopupItemClickListener implements AdapterView.OnItemClickListener {
    final AlarmClockActivity activity;
    final ListDialog dialog;
    final List items;
    final AlarmItem item;

    AlarmPopupItemClickListener(AlarmClockActivity activity, ListDialog dialog, List items, AlarmItem item) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
        this.item = item;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The dialog is dismissed first, so it closes even if the handling below throws.
        dialog.dismiss();
        try {
            MenuItem menu_item = (MenuItem)items.get(position);
            // Menu ids are string resource ids, so the choice is matched against R.string.delete
            // and R.string.edit; any other id does nothing.
            int id_ = (Integer)menu_item.id;
            if (id_ == R.string.delete) {
                // refreshList runs before the request is sent, not after its reply.
                activity.refreshList();
                AlarmEditSaveCallback callback = new AlarmEditSaveCallback(activity, activity, item);
                FormRequest request = new AlarmDeleteRequest();
                // The device id is the current user's id, and the alarm id is read as text from
                // the item's "id" key.
                request.putParam("device_id", (Object)activity.user.getId());
                request.putParam("alarm_id", (Object)item.getString("id"));
                AsyncRequestTask asyncTask = new AsyncRequestTask();
                asyncTask.setListener(callback);
                asyncTask.execute(new BaseRequest[] {request});
            } else if (id_ == R.string.edit) {
                Intent it = new Intent(activity.activity, AlarmClockEditActivity.class);
                it.putExtra("uid", activity.user.getId());
                // Each missing field falls back to a default: id 0, an empty name, time 0, a
                // seven-character all-zero weekday text, and ring 1.
                it.putExtra("id", item.optInt("id", 0));
                it.putExtra("name", item.optString("alarm_name", ""));
                it.putExtra("time", item.optInt("alarm_time", 0));
                it.putExtra("week", item.optString("weekday", "0000000"));
                it.putExtra("ring", item.optInt("ring_id", 1));
                activity.startActivityForResult(it, 1001);
                ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
