/*
 * Runs the action for a tapped cell in the settings grid, chosen by the type of the TabMenuItem at
 * that position. Type 0 opens the ring settings straight away. Every other type needs a current
 * user; without one, the fragment sends its no-user broadcast instead. Most screens opened here
 * slide in with push_left_acc.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BluetoothMonitor;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.DeviceRingSettingActivity;
import com.qihoo360.antilostwatch.ui.activity.SafeZoneListActivity;
import com.qihoo360.antilostwatch.ui.activity.balance.BalanceCostActivity;
import com.qihoo360.antilostwatch.ui.activity.ble.BleSettingActivity;
import com.qihoo360.antilostwatch.ui.activity.members.WatchContactActivity;
import com.qihoo360.antilostwatch.ui.activity.payment.PaymentActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final TabSettingFragment fragment;

    ItemClickListener(TabSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int pos, long id) {
        // pos is used directly as an index into menuItems, so the grid must show items in that
        // list's order.
        TabMenuItem item = (TabMenuItem) fragment.menuItems.get(pos);
        Intent intent;
        // Type 0 is handled before the user check; buildMenu adds it only for type-three devices.
        if (item.type == 0) {
            //跳转解铃设置页
            intent = new Intent(fragment.activity, DeviceRingSettingActivity.class);
            fragment.activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
        } else {
            // The user is the fragment field that refreshData last set, not a fresh lookup.
            if (fragment.user == null) {
                fragment.sendNoUserBroadcast();
            } else {
                // Types that match no branch below do nothing.
                if (item.type == 1) {
                    //手表预警
                    BluetoothMonitor.getInstance().setRemoteMonitor(fragment.user.getId(), true);
                } else if (item.type == 5) {
                    //通讯录
                    intent = new Intent(fragment.activity, WatchContactActivity.class);
                    // The contacts, safe zone and payment screens each receive the current user's
                    // id as the uid extra.
                    intent.putExtra("uid", fragment.user.getId());
                    fragment.startActivity(intent);
                    ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
                } else if (item.type == 8) {
                    //安全区域
                    intent = new Intent(fragment.activity, SafeZoneListActivity.class);
                    intent.putExtra("uid", fragment.user.getId());
                    fragment.startActivity(intent);
                    ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
                } else if (item.type == 3) {
                    //远程关机
                    if (fragment.user.isAdmin()) {
                        // Only admins reach the power helper; anyone else only gets a toast.
                        fragment.remoteShutdown.powerOrShutdown(fragment.activity, fragment.user);
                    } else {
                        ToastUtil.showToastById(fragment.activity, R.string.shutdown_watch_is_not_admin);
                    }
                } else if (item.type == 4) {
                    //支付页
                    intent = new Intent(fragment.activity, PaymentActivity.class);
                    intent.putExtra("uid", fragment.user.getId());
                    fragment.startActivity(intent);
                    ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
                } else if (item.type == 7) {
                    //手表余额查询
                    intent = new Intent(fragment.activity, BalanceCostActivity.class);
                    // The balance screen is opened without a uid extra and without the slide
                    // transition.
                    fragment.startActivity(intent);
                } else if (item.type == 9) {
                    //蓝牙监听
                    if (BluetoothServiceHelper.isSupportBLE(fragment.activity)) {
                        intent = new Intent(fragment.activity, BleSettingActivity.class);
                        fragment.activity.startActivity(intent);
                        ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
                    } else {
                        ToastUtil.showToastById(fragment.activity, R.string.bt_dont_support);
                    }
                }

            }
        }
    }
}
