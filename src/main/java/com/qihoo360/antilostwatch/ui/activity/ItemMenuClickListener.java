/*
 * Handles a choice in the menu shown for one silent-time entry. The chosen row's MenuItem id is a
 * string resource id, and it picks the action. Delete sends a SilenceDeleteRequest for the entry
 * in the background and hands the reply to a SilentTimeRequestCallback. Edit reopens the editor
 * filled in with the entry's fields. Any other id only closes the menu.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.command.SilenceDeleteRequest;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.protocol.SilentItem;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.util.List;

class ItemMenuClickListener implements AdapterView.OnItemClickListener {
    final SilentTimeActivity activity;
    final ListDialog dialog;
    final List items;
    final SilentItem silentTime;

    ItemMenuClickListener(SilentTimeActivity activity, ListDialog dialog, List items, SilentItem silentTime) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
        this.silentTime = silentTime;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        try {
            // The menu id is matched against R.string.delete and R.string.edit. An id that is not
            // an Integer makes this cast throw, and the catch below takes it.
            int tag = ((Integer) ((MenuItem) items.get(position)).id).intValue();
            if (tag == R.string.delete) {
                activity.refreshList();
                // The activity is passed both as owner and as target. When the server replies, the
                // callback gives the response and this entry to the activity's deleteSilentItem.
                SilentTimeRequestCallback callback = new SilentTimeRequestCallback(activity, activity, silentTime);
                FormRequest request = new SilenceDeleteRequest();
                request.putParam("device_id", activity.currentUser.getId());
                request.putParam("silence_id", silentTime.getString("id"));
                AsyncRequestTask task = new AsyncRequestTask();
                task.setListener(callback);
                task.execute(new BaseRequest[] {request});
            } else if (tag == R.string.edit) {
                Intent intent = new Intent(activity.context, SilentTimeEditActivity.class);
                intent.putExtra("uid", activity.currentUser.getId());
                // Missing fields fall back to 0, or to an empty weekday string, so the editor
                // always receives every extra.
                intent.putExtra("silent_id", silentTime.optInt("id", 0));
                intent.putExtra("start_time", silentTime.optInt("start_time", 0));
                intent.putExtra("end_time", silentTime.optInt("end_time", 0));
                intent.putExtra("week_day", silentTime.optString("weekday", ""));
                activity.startActivityForResult(intent, 1001);
                ActivityTransitionUtil.overrideTransition(activity.context, R.anim.push_left_acc, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
