/*
 * Lets the user pick which stored user a shortcut is created for. onCreate reads all users from
 * the database, ordered by deviceOrder descending. With no users it finishes at once, with exactly
 * one it creates that user's shortcut and finishes, and with more it shows a dialog with one row
 * per user. A row click (UserItemClickListener) creates the shortcut and dismisses the dialog, and
 * that dismissal (DialogDismissListener) finishes the activity. The database helper is acquired
 * lazily and released in onDestroy.
 */
package com.qihoo360.antilostwatch.ui.activity.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.sql.SQLException;
import java.util.List;

public class ShortCutActivity extends Activity {

    /**
     * Assigned in onCreate before showUserDialog, which inflates every row with it.
     */
    private LayoutInflater inflater = null;
    /**
     * Stays null until getDbHelper is first called; a non-null value means a helper reference is
     * held and must be released in onDestroy.
     */
    private MyDBHelper dbHelper = null;

    /**
     * Each row shows the user's name memo, a rounded avatar and a radio mark that is checked only
     * for the current user.
     */
    private void showUserDialog(List<User> users) {

        User currentUser = WatchApplication.getCurrentUser();

        // With no current user no row could be marked, and currentUser.getId() below would be
        // called on null, so the activity just closes.
        if (currentUser == null) {
            finish();
            return;
        }

        CustomDialog dlg = new CustomDialog(ShortCutActivity.this);

        // A single LayoutParams object is reused for every divider: its height comes from
        // menu_item_line_width and it is inset by the horizontal padding on both sides.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.menu_item_line_width));
        int hPadding = getResources().getDimensionPixelSize(R.dimen.menu_item_padding_horizontal);
        dividerLayoutParams.setMargins(hPadding, 0, hPadding, 0);

        // dialogView
        View dialogView = inflater.inflate(R.layout.layout_dialog_root, null);
        LinearLayout dialogViewRoot = (LinearLayout) dialogView.findViewById(R.id.view_root);
        dialogViewRoot.setOrientation(LinearLayout.VERTICAL);

        // One listener serves every row; it finds out which user was tapped from the row's tag.
        UserItemClickListener listener = new UserItemClickListener(ShortCutActivity.this, dlg);// for item listener
        dlg.setOnDismissListener(new DialogDismissListener(ShortCutActivity.this));

        for (int i = 0; i < users.size(); i++) {

            // one item
            User item = users.get(i);

            View itemLayout = inflater.inflate(R.layout.layout_change_user_dialog_item, null);
            // The tag carries the User to UserItemClickListener.onClick.
            itemLayout.setTag(item);
            itemLayout.setOnClickListener(listener);

            TextView itemTextView = (TextView) itemLayout.findViewById(R.id.text);
            itemTextView.setText(item.getNameMemo());

            ImageView itemImageView = (ImageView) itemLayout.findViewById(R.id.state);
            // Ids are compared rather than object references, so the current user's row is matched
            // even when it is a different User instance.
            if (currentUser.getId().equals(item.getId())) {
                itemImageView.setImageResource(R.drawable.ic_radiobutton_checked);
            } else {
                itemImageView.setImageResource(R.drawable.ic_radiobutton_normal);
            }

            ImageView image = (ImageView) itemLayout.findViewById(R.id.icon);
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(EnvUtil.roundBitmap(EnvUtil.getUserAvatar(getApplicationContext(), item), 2.0F));

            dialogViewRoot.addView(itemLayout);

            // Every row except the last gets the middle background and is followed by a divider;
            // the last gets the bottom background and no divider. For example, with 3 users rows 0
            // and 1 each add a divider, giving 3 rows and 2 dividers.
            if (i < users.size() - 1) {
                itemLayout.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);
                View itemSpliter = inflater.inflate(R.layout.menu_item_line_margin, null);
                dialogViewRoot.addView(itemSpliter, dividerLayoutParams);
            } else {
                itemLayout.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
            }
        }

        // dialog
        dlg.setTitle(R.string.settings_create_shortcut_title);
        dlg.setBodyView(dialogView);
        dlg.show();
    }

    /**
     * Returns null when the query throws SQLException; onCreate treats null the same as an empty
     * list and finishes.
     */
    private List<User> queryUsers() {
        List<User> users = null;
        try {
            users = getDbHelper().getUserDao().queryBuilder().orderBy("deviceOrder", false).query();
        } catch (SQLException e) {
        }
        return users;
    }

    /**
     * The helper is acquired on first use only; each acquisition is paired with the releaseHelper
     * call in onDestroy.
     */
    public MyDBHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = OpenHelperManager.getHelper(getApplicationContext(), MyDBHelper.class);
        return dbHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);

        // 获取所有用户
        List<User> users = queryUsers();

        if (users == null || users.size() == 0) {
            finish();
            return;
        }

        // 如果只有1个用户，直接创建快捷方式
        if (users.size() == 1) {
            // With a single user there is nothing to choose, so no dialog is shown.
            ShortCutSerivce.createShortCut(ShortCutActivity.this, users.get(0));
            finish();
            return;
        }

        // 显示列表
        showUserDialog(users);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only when a helper was acquired, and clears the field so it is not released
        // twice.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
}
