/*
 * Handles clicks from the setting tab by comparing the clicked view, by reference, against the
 * views that TabSettingFragment holds. The settings and add-device entries open their screens at
 * once. Every other entry first needs the fragment's user and sends the no-user broadcast when it
 * is null. Each screen it opens is followed by the push_left_acc transition, and some screens get
 * the user's id under "uid".
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.AddWatchMainActivity;
import com.qihoo360.antilostwatch.ui.activity.AlarmClockActivity;
import com.qihoo360.antilostwatch.ui.activity.DeviceInfoActivity;
import com.qihoo360.antilostwatch.ui.activity.DeviceStateActivity;
import com.qihoo360.antilostwatch.ui.activity.SystemSettingActivity;
import com.qihoo360.antilostwatch.ui.activity.UserBasicInfoActivity;
import com.qihoo360.antilostwatch.ui.activity.WatchInfoActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.TaiKangFunListActivity;
import com.qihoo360.antilostwatch.ui.activity.integral.IntegralActivity;
import com.qihoo360.antilostwatch.ui.activity.kid_search.KidSearchWebActivity;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;

/**
 * 处理 tab setting 界面中的点击事件
 */
@SuppressWarnings("ResourceType")
class ClickHandler implements View.OnClickListener {

    /**
     * Source of every view compared in onClick, of the user whose data is sent to the opened
     * screens, and of the activity used as the Context.
     */
    final TabSettingFragment fragment;

    ClickHandler(TabSettingFragment s) {
        this.fragment = s;
    }

    // 处理监听事件(头像、手表、添加设备)
    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        Intent intent;
        // Views are matched by identity, so v must be the exact object the fragment stores; a
        // re-inflated copy matches no branch and the click is ignored.
        if (v == fragment.settingsItem) {
            // 设置
            intent = new Intent(fragment.activity, SystemSettingActivity.class);
            fragment.startActivity(intent);
            // The transition has to be applied right after startActivity so that it affects the
            // screen just launched; 0 is passed as the second animation.
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
            return;
        } else if (v == fragment.addDeviceItem) {
            // 添加新设备
            intent = new Intent(fragment.activity, AddWatchMainActivity.class);
            fragment.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
            return;
        }

        // Only the two branches above return before this guard, so they are the only entries that
        // work while no user is loaded.
        if (fragment.user == null) {
            fragment.sendNoUserBroadcast();
            return;
        }

        // The toast text is built from the user's name memo and whatever the step view shows at
        // the moment of the click, not from a fresh query.
        if (v == fragment.stepText) {
            // 今日运动步数
            ToastUtil.showToast(fragment.activity, fragment.activity.getString(R.string.settings_step_info,
                    fragment.user.getNameMemo(), fragment.stepText.getText()));
        } else if (v == fragment.praiseText) {
            // 被赞
            ToastUtil.showToast(fragment.activity, fragment.activity.getString(R.string.settings_praise_info,
                    fragment.user.getNameMemo(), fragment.praiseText.getText()));
        } else if (v == fragment.watchInfoItem) {
            // 手表信息
            intent = new Intent(fragment.activity, WatchInfoActivity.class);
            intent.putExtra("uid", fragment.user.getId());
            // Started through the fragment with request code 1001, so the result comes back to the
            // fragment and not only to its activity.
            fragment.startActivityForResult(intent, 1001);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
        } else if (v == fragment.mengnetItem) {
            // 用浏览器打开配置的链接
            intent = new Intent();
            // The address comes from a string resource and is handed to whatever app handles a
            // VIEW intent for it, usually a browser.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(fragment.activity.getString(R.string.setting_mentnet_addr));
            intent.setData(content_url);
            fragment.startActivity(intent);

        } else if (v == fragment.userInfoLayout) {
            // 用户信息
            intent = new Intent(fragment.activity, UserBasicInfoActivity.class);
            intent.putExtra("uid", fragment.user.getId());
            // The "from" extra tells UserBasicInfoActivity that it was opened from the setting
            // tab.
            intent.putExtra("from", "setting");
            fragment.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
        } else if (v == fragment.qrCodeView) {
            // 设备信息
            intent = new Intent(fragment.activity, DeviceInfoActivity.class);
            intent.putExtra("qrcode", fragment.user.getQrcode());
            intent.putExtra("name", fragment.user.getNameMemo());
            intent.putExtra("uid", fragment.user.getId());
            // Started through the activity rather than the fragment, so no result is sent back
            // here.
            fragment.activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
        } else if (v == fragment.insuranceItem) {
            // This branch checks the global current user from WatchApplication instead of
            // fragment.user, and the uid it sends comes from that global user.
            if (WatchApplication.getCurrentUser() == null) {
                fragment.sendNoUserBroadcast();
            } else {
                // 保险
                intent = new Intent(fragment.activity, TaiKangFunListActivity.class);
                intent.putExtra("uid", WatchApplication.getCurrentUser().getId());
                fragment.startActivity(intent);
                ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
            }
        } else if (v == fragment.sportItem) {
            if (WatchApplication.getCurrentUser() == null) {
                fragment.sendNoUserBroadcast();
            } else {
                // 设备状态
                intent = new Intent(fragment.activity, DeviceStateActivity.class);
                fragment.activity.startActivity(intent);
                ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
            }
        } else if (v == fragment.kidSearchItem) {
            //寻人
            FindImgUrlItem findImgUrlItem = new FindImgUrlItem();
            // The address is fixed in code and wrapped in a FindImgUrlItem under the same extra
            // key that FindH5WebActivity.start uses.
            findImgUrlItem.setTargetUrl("http://search.example/searchkid?from=antilostwatch");
            intent = new Intent(fragment.activity, KidSearchWebActivity.class);
            intent.putExtra("intent_img_url_item_key", findImgUrlItem);
            fragment.activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
        } else if (v == fragment.alarmClockItem) {
            //闹钟
            if (!DeviceTypeHelper.supportsVersionTableB(WatchApplication.getCurrentUser())) {
                // Devices that fail the version check get a dialog instead of the alarm clock
                // screen; the check uses the global current user, while the uid sent comes from
                // fragment.user.
                fragment.showOldVersionDialog();
            } else {
                intent = new Intent(fragment.activity, AlarmClockActivity.class);
                intent.putExtra("uid", fragment.user.getId());
                fragment.activity.startActivity(intent);
                ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
            }
        } else if (v == fragment.integralItem) {//点积分专区，就隐藏小红点
            // The red point for "function_id_integral" is cleared before navigating, so the badge
            // is already gone when the user comes back to the tab.
            RedPointManager.getInstance(fragment.activity).setRedPointVisible("function_id_integral", false);
            //积分
            intent = new Intent(fragment.activity, IntegralActivity.class);
            intent.putExtra("uid", fragment.user.getId());
            fragment.activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
        }
    }
}
