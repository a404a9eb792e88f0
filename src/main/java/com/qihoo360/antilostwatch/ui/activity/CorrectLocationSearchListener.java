/*
 * Reverse-geocode callbacks for the location screen. A reply is applied only if a marker exists
 * and the reply's position is null or the same place as that marker, so late replies for an
 * earlier tap are dropped. Failures set an error text, and success redraws the marker with the
 * address.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.geocode.AddressResolver;

class CorrectLocationSearchListener extends AddressResolver
{
    final CorrectLocationActivity activity;

    CorrectLocationSearchListener(CorrectLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGeocodeFailed(LatLonPoint position, int errorCode)
    {
        if (activity.marker != null)
        {
            // A new LatLonPoint is built from the marker so MapUtils.isSameLocation compares two
            // points of the same type.
            LatLonPoint markPosition = new LatLonPoint(activity.marker.getPosition().latitude, activity.marker.getPosition().longitude);
            if (position == null || MapUtils.isSameLocation(markPosition, position))
            {
                // Error code -1 is shown as a network error to retry; every other code gets the
                // generic search-failed text.
                if (errorCode == -1) {
                    activity.addressText.setText(R.string.network_error_retry);
                } else {
                    activity.addressText.setText(R.string.error_search_failed);
                }
            }
        }
    }

    @Override
    public void onAddressResolved(LatLonPoint position, String address, String addressDetail)
    {
        if (activity.marker != null)
        {
            LatLonPoint markPosition = new LatLonPoint(activity.marker.getPosition().latitude, activity.marker.getPosition().longitude);

            if (position == null || MapUtils.isSameLocation(markPosition, position))
            {
                // Redraws the marker at the reply's position, or at the current marker position if the
                // reply has none, with both address strings.
                LatLonPoint target = position != null ? position : markPosition;
                activity.addMarkerAt(target.getLatitude(), target.getLongitude(), addressDetail, address);
            }
        }
    }
}
