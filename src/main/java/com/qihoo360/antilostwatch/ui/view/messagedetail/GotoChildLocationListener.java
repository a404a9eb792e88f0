/*
 * Opens an external map app at the location of the message currently shown, building an
 * AMapLocation from its latitude, longitude and address. If CommonUtils.startMapApp reports
 * failure, it shows a toast instead; a tap does nothing while no message is set.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class GotoChildLocationListener implements View.OnClickListener {
    final MessageInfoView detailView;

    GotoChildLocationListener(MessageInfoView messageInfoView) {
        this.detailView = messageInfoView;
    }

    @Override
    public void onClick(View arg0) {
        if (detailView.message != null) {
            AMapLocation aMapLocation = new AMapLocation("lbs");
            aMapLocation.setLatitude(detailView.message.getLat());
            aMapLocation.setLongitude(detailView.message.getLng());
            aMapLocation.setPoiName(detailView.message.getAddress());
            // The message address serves as both the POI name and the road.
            aMapLocation.setRoad(detailView.message.getAddress());
            if (!CommonUtils.startMapApp(detailView.context, null, aMapLocation)) {
                ToastUtil.showToastById(detailView.context,
                        R.string.start_map_app_failed);
            }
        }
    }
}
