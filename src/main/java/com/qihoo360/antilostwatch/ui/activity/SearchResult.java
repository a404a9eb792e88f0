/*
 * Holder for one place-search hit: title, snippet, coordinates and a type code.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SearchResult {
    final SetSafeZoneActivity activity;
    int type;
    String title;
    String snippet;
    double latitude;
    double longitude;

    SearchResult(SetSafeZoneActivity activity) {
        this.activity = activity;
    }
}
