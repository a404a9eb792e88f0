/*
 * Map of five launcher package names, each mapped to the value "ALL", filled once in the
 * constructor.
 */
package com.qihoo360.antilostwatch.service;

import java.util.HashMap;

class LauncherPackageMap extends HashMap {
	final ShortCutSerivce service;

	LauncherPackageMap(ShortCutSerivce service) {
		this.service = service;
		put("com.miui.miuilite", "ALL");
		put("com.miui.mihome", "ALL");
		put("com.miui.home", "ALL");
		put("com.miui.home2", "ALL");
		put("com.android.launcher3", "ALL");
	}
}
