/*
 * One row in the Bluetooth settings list for a single user. The constructor inflates and attaches
 * the row, shows the name, sets the switch and status from SettingsStore, starts the avatar load
 * and registers a receiver. That receiver listens to two per-user actions: connection changes
 * keyed by user id and connection failures keyed by Bluetooth address. Clicks go to
 * ToggleMonitorListener. The activity calls onMonitorChanged to refresh the row and release to
 * unregister the receiver.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;

public class UserItemView {

    /**
     * Shared with the click listener and the receiver to read and write per-user monitoring flags.
     */
    SettingsStore monitorManager;

    private BroadcastReceiver receiver = new UserStatusReceiver(this);
    User user;
    /**
     * The user id appended to a fixed action; for id 42 this is ACTION_CONNECTED_CHANGED42, and
     * the receiver compares each intent's action against it.
     */
    String connectedAction;
    /**
     * The Bluetooth address appended to the failure action, so each row hears only failures for
     * its own device.
     */
    String failedAction;

    private String userId;
    private String btAddress;

    boolean destroyed = false;
    ImageView switchView;
    private LayoutInflater inflater;
    private View itemView;
    private RoundedImageView avatarView;
    private TextView nameView;
    TextView statusView;
    Context context;

    public UserItemView(Context context, ViewGroup container, User user) {
        this.context = context;
        this.user = user;
        this.userId = user.getId();
        this.btAddress = user.getBtAddress();
        this.monitorManager = SettingsStore.getInstance(this.context
                .getApplicationContext());
        inflater = LayoutInflater.from(this.context);
        itemView = inflater.inflate(R.layout.ble_setting_item, null);
        // The row is attached here, so the caller can read its layout params right after
        // construction.
        container.addView(itemView);
        avatarView = (RoundedImageView) itemView.findViewById(R.id.user_header);
        switchView = (ImageView) itemView.findViewById(R.id.user_onoff);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        statusView = (TextView) itemView.findViewById(R.id.user_status);
        nameView.setText(this.user.getNameMemo());
        // Needs the switch, status and avatar views found above.
        updateStatus(user);
        itemView.setOnClickListener(new ToggleMonitorListener(this));
        loadAvatar();
        connectedAction = "com.qihoo360.antilostwatch.elder.ACTION_CONNECTED_CHANGED" + userId;
        failedAction = "com.qihoo360.antilostwatch.elder.ACTION_CONNECTED_FAILED"
                + btAddress;
        IntentFilter filter = new IntentFilter(
                connectedAction);
        filter.addAction(failedAction);
        // Both actions are built before registering, so the receiver can match the first broadcast
        // it gets.
        this.context.registerReceiver(receiver, filter);
    }

    void onAvatarError(VolleyError error) {
    }

    /**
     * A null bitmap leaves the current image in place.
     */
    final void setAvatar(final ImageContainer container, boolean isImmediate) {
        if (container.getBitmap() != null) {
            avatarView.setImageBitmap(container.getBitmap());
        }
    }

    /**
     * Gives four outcomes: Bluetooth on and monitored shows connected (and makes the avatar
     * visible) or connecting, per checkBleConnected; on and unmonitored shows closed; off and
     * monitored shows not-open; off and unmonitored shows closed.
     */
    private void updateStatus(User user) {
        if (monitorManager.isBluetoothEnabled()) {
            if (monitorManager.updateMonitorAutoConnectState(user.getId())) {
                switchView.setSelected(true);
                if (monitorManager.checkBleConnected(user.getId())) {
                    avatarView.setVisibility(View.VISIBLE);
                    statusView
                            .setText(R.string.bt_connect_monitor_success);
                } else {
                    statusView.setText(R.string.bt_connecting_monitor);
                }
            } else {
                switchView.setSelected(false);
                statusView.setText(R.string.bt_close_monitor);
            }
        } else {
            if (monitorManager.updateMonitorAutoConnectState(user.getId())) {
                switchView.setSelected(true);
                statusView.setText(R.string.bt_not_open);
            } else {
                switchView.setSelected(false);
                statusView.setText(R.string.bt_close_monitor);
            }
        }
    }

    private void loadAvatar() {
        // Only users with a non-empty head icon start a load; others keep what the layout shows.
        if (user != null && !TextUtils.isEmpty(user.getHeadIcon())) {
            CommonUtils.loadAvatar(context, user, avatarView,
                    new AvatarLoadListener(this));
        }
    }

    public View getView() {
        return itemView;
    }

    public void onMonitorChanged(boolean isOpen) {
        // isOpen is ignored; the state is reread from the store.
        updateStatus(user);
    }

    public void release() {
        // The null check makes repeated calls unregister only once.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        destroyed = true;
    }

}
