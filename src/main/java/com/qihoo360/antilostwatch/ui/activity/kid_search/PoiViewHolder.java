/*
 * Caches the three child views of a POI list row so a recycled row skips findViewById.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.widget.CheckBox;
import android.widget.TextView;

public class PoiViewHolder {
	public TextView poiView = null;
	public TextView addressView = null;
	public CheckBox checkBox = null;
}
