// Stand-in for the AMap SDK's com.amap.api.maps.MapsInitializer: holds the folder the map SDK
// keeps its cache in (the stand-in map keeps none).
package com.amap.api.maps;

public final class MapsInitializer {
    public static String sdcardDir = "";

    private MapsInitializer() {
    }
}
