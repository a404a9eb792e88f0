/*
 * Routes clicks from the full-level track map's controls to the fragment: toggling the phone's own
 * location display, stepping the AMap camera zoom, opening the history screen and showing
 * Bluetooth status. It reads and writes fragment fields such as settings, handler, myLocationView
 * and lastZoomTime directly, so those must be set before any click arrives.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.history.events.HistoryTrackActivity;

class MapControlClickListener implements View.OnClickListener {
    final TrackViewFullLevelFragment fragment;

    MapControlClickListener(TrackViewFullLevelFragment trackViewFullLevelFragment) {
        this.fragment = trackViewFullLevelFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //显示手机定位
            case R.id.show_phone_loc:
                fragment.handler.removeMessages(1);
                // isMyLocEnabled keeps the old value. The stored setting and the button's selected
                // state both take the new, inverted value.
                boolean isMyLocEnabled = fragment.settings.isShowMyLocation();
                fragment.settings.setShowMyLocation(!isMyLocEnabled);
                fragment.myLocationView.setSelected(!isMyLocEnabled);
                // Turning it on needs ACCESS_COARSE_LOCATION. checkCallingOrSelfPermission returns
                // -1 (PERMISSION_DENIED) when it is missing, and then only a toast is shown while
                // the setting stays on.
                if (!isMyLocEnabled) {
                    //开始定位
                    if (-1 != fragment.activity
                            .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                        fragment.startLocation();
                        ToastUtil
                                .showToastById(fragment.activity, R.string.my_location_opened);
                    } else {
                        ToastUtil.showToastById(fragment.activity,
                                R.string.no_location_permission);
                    }
                } else {
                    // 停止定位
                    fragment.updateMyLocation(null);
                    ToastUtil.showToastById(fragment.activity, R.string.my_location_closed);
                }

                break;
            //放大
            case R.id.item_zoomin:
                // Clicks within 500 ms of the last zoom are ignored, which matches the 500 ms
                // camera animation. stopAnimation cancels a running animation so the new step
                // starts from the current camera.
                if (System.currentTimeMillis() - fragment.lastZoomTime > 500) {
                    fragment.aMap.stopAnimation();
                    CameraUpdate zoom = CameraUpdateFactory.zoomIn();
                    fragment.aMap.animateCamera(zoom, 500, null);
                    fragment.lastZoomTime = System.currentTimeMillis();
                }
                break;
            //缩小
            case R.id.item_zoomout:
                // Shares lastZoomTime with zoom-in, so rapid alternating in and out clicks are
                // throttled together.
                if (System.currentTimeMillis() - fragment.lastZoomTime > 500) {
                    fragment.aMap.stopAnimation();
                    CameraUpdate origin_zoom = CameraUpdateFactory.zoomOut();
                    fragment.aMap.animateCamera(origin_zoom, 500, null);
                    fragment.lastZoomTime = System.currentTimeMillis();
                }
                break;
            // today's history of the current child: no day extra means today
            case R.id.history_track_btn:
                fragment.startActivity(new Intent(fragment.activity, HistoryTrackActivity.class));
                break;
            //切换蓝牙提示
            case R.id.ble_status:
                User user = WatchApplication.getCurrentUser();
                // With no current user the click does nothing.
                if (user != null)
                    fragment.showBleStatus(user.getNameMemo());
                break;
        }
    }
}
