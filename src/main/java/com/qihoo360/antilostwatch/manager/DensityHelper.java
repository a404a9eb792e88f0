/*
 * Converts dp values to pixels using the screen density, which is read once from the application's
 * resources.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityHelper {
	private float density = 0;
	private float scale = 0;
	private DisplayMetrics metrics = new DisplayMetrics();

	public DensityHelper(Context context) {
		Resources res = context.getApplicationContext().getResources();
		metrics = res.getDisplayMetrics();
		setDensity(metrics.densityDpi);
		// The scale is the density divided by the 160 dpi baseline, so 480 dpi gives 3.0.
		scale = getDensity() / 160.0f;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}
	
	public int dpToPx(float dpValue) {
		  // Adding 0.5 before truncating rounds positive results to the nearest pixel. For
		  // example, 7 dp at scale 1.5 gives (int) 11.0 = 11.
		  return (int) (dpValue * scale + 0.5f);
	}
}
