/*
 * Screen that lists the signed-in account's Bluetooth-enabled users as UserItemView rows under one
 * master Bluetooth switch. onCreate inflates the layout, registers a broadcast receiver, and posts
 * a delayed user load to the handler. Tapping the switch opens a confirmation dialog. Confirming
 * calls the Bluetooth toggle, which reports back through onSwitchChanged. That call posts
 * updateSwitch, which refreshes the switch and every row. onDestroy releases the rows, the
 * receiver and the database helper, then sets the released flag and messages the handler so it
 * lets go of the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.ui.activity.MonitorStateListener;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BleSettingActivity extends ScrollerBaseUIActivity implements
        MonitorStateListener {

    /**
     * Parent layout each UserItemView adds its row to; it must be set before loadUsers runs.
     */
    private ViewGroup container = null;

    /**
     * One row per loaded user, in query order; updateSwitch refreshes them and onDestroy releases
     * them.
     */
    private List<UserItemView> items = new ArrayList<UserItemView>();
    /**
     * onDestroy releases the shared helper only when this field is non-null, then clears it.
     */
    private MyDBHelper dbHelper = null;
    private List<User> users = new ArrayList<User>();
    /**
     * Set in onDestroy and read by ActivityHandler through isReleased.
     */
    private boolean destroyed = false;

    private View bleSwitchView;
    private ImageView switchImage;
    private TextView statusText;
    /**
     * Package-visible so ConfirmToggleListener can hand it to the toggle; it also runs the delayed
     * load and switch updates.
     */
    ActivityHandler handler;

    /**
     * Registered in onCreate for the monitor update action and unregistered in onDestroy.
     */
    private BroadcastReceiver btReceiver = new BtMonitorUpdateReceiver(this);

    public void initUi() {
        initBackButton();
    }

    /**
     * Builds one row per matching user, then syncs the switch and all rows with the stored
     * Bluetooth flag.
     */
    final void loadUsers() {
        // If the query throws, the assignment is skipped and this cleared list remains, so
        // onDestroy still finds a non-null list.
        if (users != null) {
            users.clear();
        }
        try {
            String qid = WatchApplication.getPreferences().getQid();
            // Users are filtered to Bluetooth-enabled rows whose qid equals the signed-in account
            // (qid), so another account's users never appear.
            users = getDbHelper().getUserDao().queryBuilder().where().eq("isBt", 1).and()
                    .eq("qid", qid).query();
            if (users != null) {
                for (int i = 0; i < users.size(); i++) {
                    UserItemView view = new UserItemView(context, container, users.get(i));
                    // The cast needs LinearLayout params from the container; if anything throws,
                    // the margin is skipped but the row is still kept.
                    try {
                        // Every row but the last gets a bottom margin; with 3 users, rows 0 and 1
                        // get big_list_margin and row 2 gets none.
                        if (i < users.size() - 1) {
                            ((LinearLayout.LayoutParams) view.getView().getLayoutParams())
                                    .setMargins(
                                            0,
                                            0,
                                            0,
                                            (int) context.getResources().getDimension(
                                                    R.dimen.big_list_margin));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    items.add(view);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even after a failed query, so the switch still shows the stored flag.
        updateSwitch(
                WatchApplication.getPasswordManager().isBluetoothEnabled(), true);

    }

    /**
     * isUpdateItem lets each row recompute its own status; turning on also launches the service's
     * restart keep-live action.
     */
    void updateSwitch(boolean isOn, boolean isUpdateItem) {
        switchImage.setSelected(isOn);
        statusText.setText(isOn ? R.string.bt_setting_open
                : R.string.bt_setting_close);
        if (isUpdateItem) {
            for (UserItemView item : items) {
                // Each row rereads its state from its settings store rather than using isOn.
                item.onMonitorChanged(isOn);
            }
        }
        if (isOn) {
            BluetoothLeService.launchAction(context,
                    "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE", true);
        }
    }

    @Override
    public void onSwitchChanged(boolean isOpen) {
        // Posting runs the update on the handler's looper thread, whatever thread reports the
        // change.
        handler.post(new SetMonitorStateRunnable(this, isOpen));
    }

    public boolean isReleased() {
        return destroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.bt_monitor_radio_title);
        initUi();
        // Created before anything is posted to it below.
        handler = new ActivityHandler(this);

        // The main view must be added before the findViewById lookups so they find the inflated
        // views.
        addMainView((ViewGroup) inflater.inflate(R.layout.ble_setting_layout, null));
        container = (ViewGroup) findViewById(R.id.container);
        bleSwitchView = findViewById(R.id.ble_switch);
        switchImage = (ImageView) findViewById(R.id.bt_switch);
        bleSwitchView.setOnClickListener(new BleSwitchClickListener(this));

        statusText = (TextView) findViewById(R.id.ble_status);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.qihoo360.antilostwatch.elder.ACTION_ACTION_NOTIFICATION_BT_MONITOR_UPDATE");
        BleSettingActivity.this.registerReceiver(btReceiver, intentFilter);
        // Rows appear only after this 100 ms delay, so the updateSwitch below passes false because
        // items is still empty.
        handler.postDelayed(new LoadUsersRunnable(this), 100);
        updateSwitch(
                WatchApplication.getPasswordManager().isBluetoothEnabled(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (UserItemView item : items) {
            item.release();
        }
        items.clear();
        users.clear();
        unregisterReceiver(btReceiver);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        // The flag must be set before the message, so ActivityHandler sees isReleased as true and
        // drops its reference.
        destroyed = true;
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A selected switch gives the close texts and an unselected one the open texts; only the
     * positive button toggles Bluetooth.
     */
    public void showToggleDialog() {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(switchImage.isSelected() ? R.string.bt_setting_dlg_title_close_bt : R.string.bt_setting_dlg_title_open_bt);
        dialog.setMessage(switchImage.isSelected() ? R.string.bt_setting_close_bt : R.string.bt_setting_open_bt);
        dialog.setNegativeButton(R.string.bt_setting_dlg_cancel,
                new DismissDialogListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(switchImage.isSelected() ? R.string.bt_setting_dlg_ok_close
                : R.string.bt_setting_dlg_ok_open, new ConfirmToggleListener(this, dialog),
                R.style.button_default);
        dialog.show();
    }

}
