/*
 * Completes the share flow started by KidSearchAdapter.share once the kid's position has been
 * reverse-geocoded. On success it hides the adapter's progress dialog and builds the share text
 * from age, gender, name and a province-city-district address. It adds the detail page URL and an
 * image, then opens the share list. On failure it hides the progress dialog and shows a
 * share-failed toast.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.GeocodeListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.share.ShareListActivity;
import com.qihoo360.antilostwatch.ui.activity.share.ShareContent;

import java.io.File;

class GeocodeShareCallback implements GeocodeListener {

    final KidSearchAdapter adapter;

    private KidSearchInfo info = null;

    public GeocodeShareCallback(KidSearchAdapter adapter, KidSearchInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    /**
     * Arguments go in the order age, gender, name, address, so the kid_baby_share_content string
     * must take four placeholders in that order.
     */
    private String buildShareContent(RegeocodeAddress address) {
        String content = String.format(adapter.context.getString(R.string.kid_baby_share_content),
                AgeFormatter.formatAge(adapter.context, info.getAge()),
                adapter.getGenderText(info.getSex()), info.getName(), buildAddress(address));

        return content;
    }

    /**
     * Joins province, city and district with no separator and skips empty parts; if all three are
     * empty the result is an empty string.
     */
    private String buildAddress(RegeocodeAddress address) {
        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(address.getProvince())) {
            sb.append(address.getProvince());
        }

        if (!TextUtils.isEmpty(address.getCity())) {
            sb.append(address.getCity());
        }

        if (!TextUtils.isEmpty(address.getDistrict())) {
            sb.append(address.getDistrict());
        }

        return sb.toString();
    }

    @Override
    public void onGeocodeFailed(LatLonPoint latLng, int kind) {
        adapter.dismissProgress();
        ToastUtil.showToastById(adapter.context, R.string.share_failed);
    }

    @Override
    public void onGeocodeSuccess(LatLonPoint latLng, RegeocodeAddress address) {
        adapter.dismissProgress();

        ShareContent _shareContent = new ShareContent();
        _shareContent.setContent(buildShareContent(address));
        // The numeric search id fills %1$d, so id 42 gives a URL ending in search_id=42.
        _shareContent.setUrl(String.format(
                "http://kidfinder.example/searchkid/detail?search_id=%1$d", info.getId()));
        String path = BitmapUtils.getBitmapCachePath(adapter.context, info.getImgUrl());
        File file = new File(path);
        // If the kid's photo has no local cached file, a bundled default picture is shared through
        // setType instead of an image path.
        if (!file.exists()) {
            _shareContent.setType(R.drawable.share_child_care_default);
        } else {
            _shareContent.setImagePath(path);
        }
        ShareListActivity.start(adapter.context, _shareContent);
    }
}
