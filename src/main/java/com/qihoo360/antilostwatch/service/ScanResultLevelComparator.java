/*
 * Comparator for Wi-Fi scan results by their level field.
 */
package com.qihoo360.antilostwatch.service;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class ScanResultLevelComparator implements Comparator {
	final BluetoothLeService service;

	ScanResultLevelComparator(BluetoothLeService service) {
		this.service = service;
	}

	// strongest signal first
	public int compareByLevel(ScanResult e1, ScanResult e2) {
		// For levels -40 and -70, compare(the -40 result, the -70 result) returns -1, placing the
		// higher level first.
		if (e2.level > e1.level) {
			return 1;
		} else if (e2.level < e1.level) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByLevel((ScanResult) lhs, (ScanResult) rhs);
	}
}
