// Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate: a camera change made by
// CameraUpdateFactory and applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera after this change, for a map view of the given size. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
