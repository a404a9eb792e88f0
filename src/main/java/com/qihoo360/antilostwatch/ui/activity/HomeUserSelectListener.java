/*
 * Handles a pick in the user-switch menu. The menu key is looked up as a user id in the local
 * database, and if a row exists the activity switches from the current user to that one. No match,
 * or a query error that is only printed, leaves the current user unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.view.track.PopMenuItemClickListener;

import java.sql.SQLException;

class HomeUserSelectListener implements PopMenuItemClickListener {
    final HomeActivity activity;

    HomeUserSelectListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String key) {
        try {
            User selected = activity.getDbHelper().getUserDao().queryBuilder()
                    .where().eq("id", key).queryForFirst();
            if (selected != null) {
                User user = WatchApplication.getCurrentUser();
                activity.switchUser(user, selected);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
