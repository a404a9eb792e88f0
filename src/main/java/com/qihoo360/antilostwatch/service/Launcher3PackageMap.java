/*
 * Map preset with one launcher package mapped to the value "ALL".
 */
package com.qihoo360.antilostwatch.service;

import java.util.HashMap;

final class Launcher3PackageMap extends HashMap {
	Launcher3PackageMap() {
		put("com.android.launcher3", "ALL");
	}
}
