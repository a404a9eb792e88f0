/*
 * Keeps DeviceInfo entries in one list identified by address and routes address-based calls to the
 * first entry whose address matches. Removal methods disconnect an entry before dropping it.
 * addDevices replaces the whole list after manually disconnecting the old entries.
 */
package com.qihoo360.antilostwatch.blelib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DevicesManager {
	private List<DeviceInfo> deviceList;

	public DevicesManager(Context context) {
		deviceList = new ArrayList<DeviceInfo>();
	}

	/**
	 * Ignores null input and any entry whose address equals one already held, so addresses stay
	 * unique through this path.
	 */
	public void addDevice(DeviceInfo deviceInfo) {
		boolean sameDevice = false;
		if (deviceInfo != null) {
			for (DeviceInfo info : deviceList) {
				if (info.getAddress().equals(deviceInfo.getAddress())) {
					sameDevice = true;
				}
			}
			if (!sameDevice) {
				deviceList.add(deviceInfo);
			}
		}
	}

	/**
	 * The given list is added as is, duplicates included.
	 */
	public void addDevices(List deviceInfoList) {
		removeAllDevices(true);
		deviceList.addAll(deviceInfoList);

	}

	public void autoDisconnectDevice(String address) {
		DeviceInfo info = getDevice(address);
		if (info != null) {
			if (info != null) {
				info.autoDisConnect();
			}
		}

	}

	public DeviceInfo getDevice(String address) {
		for (int i = 0; i < deviceList.size(); i++) {
			if (((DeviceInfo) deviceList.get(i)).getAddress().equals(address)) {
				return (DeviceInfo) deviceList.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns a new list on each call; changing it leaves the manager's list alone, though the
	 * DeviceInfo objects are shared.
	 */
	public List getDeviceList() {
		List list = new ArrayList();
		for (DeviceInfo info : deviceList) {
			list.add(info);

		}
		return list;
	}

	public List getDisconnectedDeviceList() {
		List list = new ArrayList();
		for (DeviceInfo info : deviceList) {
			if (info.getStatus() == DeviceStatus.DISCONNECTED) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Disconnects each entry with the given manual flag, then empties the list.
	 */
	public void removeAllDevices(boolean manual) {
		for (DeviceInfo deviceInfo : deviceList) {
			deviceInfo.disConnect(manual);
		}
		deviceList.clear();
	}

	public void removeDevice(String address, boolean manual) {
		DeviceInfo info = getDevice(address);
		if (info != null) {
			if (info != null) {
				info.disConnect(manual);
				deviceList.remove(info);
			}
		}

	}

	public void removeInvailedDevice(String address) {
		DeviceInfo info = getDevice(address);
		if (info != null) {
			if (info != null) {
				info.disConnectInvailedDevice();
				deviceList.remove(info);
			}
		}
	}

	public void resetTryTimes(){
		for (DeviceInfo deviceInfo : deviceList) {
			deviceInfo.setTryTime(0);
		}
	}

	public void setRssi(String address, int mRssi) {
		DeviceInfo info = getDevice(address);
		if (info != null) {
			info.setRssi(mRssi);
		}

	}

}
