/*
 * Tracks one BLE peripheral by address and drives its GATT link. connect() opens the link and arms
 * a 10-second timeout. setStatus() reacts to each state change by broadcasting intents and posting
 * messages to the handler supplied by the owner. The disconnect methods tear the link down. Once
 * the status becomes CONNECTED, three timers poll the device every four minutes for RSSI, battery
 * and step/calorie values, reading from the shared BluetoothGatt on their own threads. Follow-up
 * work is requested by posting MSG_CONNECT_DISCONNED_DEVICE to the handler, usually with a delay.
 */
package com.qihoo360.antilostwatch.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceInfo {
	private static final String TAG =   "DeviceGattCallback";

	private String address;
	private String password;
	private DeviceGattCallback callback;
	private BluetoothGatt bluetoothGatt;
	/**
	 * Starts DISCONNECTED and is compared only against the DeviceStatus values.
	 */
	private int status = DeviceStatus.DISCONNECTED;
	private BluetoothDevice device;
	Handler mHandle;
	private Context mContext;
	private int rssi;
	private int battery = 0;
	private int step;
	private int cal;
	/**
	 * True from setStatus(CONNECTED) until cleanGaat(); the timer-thread read methods check this
	 * flag, not status, before touching bluetoothGatt.
	 */
	private AtomicBoolean connected = new AtomicBoolean(false);
	/**
	 * Counts delayed follow-up messages in the DISCONNECTED-to-DISCONNECTED case of setStatus; it
	 * sets the delay and wraps to 0 after reaching 30.
	 */
	private int tryTime = 0;
	/**
	 * Posted by connect() with a 10-second delay and removed by removeTimeoutRunable(); if it
	 * runs, it reports MSG_CONNECT_FAILED with this device's address.
	 */
	Runnable connectTimeOut = new Runnable() {

		@Override
		public void run() {
			if(LogUtil.DEBUG){
				LogUtil.LogD(TAG, "connectTimeOut " + getAddress());
			}
			Message msg = mHandle.obtainMessage(MessageWhat.MSG_CONNECT_FAILED);
			msg.obj = getAddress();
			msg.sendToTarget();
		}
	};
	/**
	 * Wall-clock time of the last switch to CONNECTED, used by setStatus to measure how long the
	 * link lasted.
	 */
	long connectedTime = 0;
	/**
	 * Each timer owns one task; if either field of a pair is null, the matching start method
	 * rebuilds both.
	 */
	Timer readRssiTimer;
	MyTimerTask readRssiTask;
	Timer readBatteryTimer;
	MyTimerTask readBatteryTask;
	Timer readSCTimer;
	MyTimerTask readSCTask;

	public DeviceInfo(Context context, Handler handle, String address,
			String password) {
		this.address = address;
		this.password = password;

		this.mHandle = handle;
		this.mContext = context.getApplicationContext();
	}

	/**
	 * Clears connected first so timer reads stop using the GATT, then flags the current callback
	 * and disconnects and closes the link. callback is dereferenced whenever bluetoothGatt is
	 * non-null; connect() assigns both together.
	 */
	private void cleanGaat() {
		connected.set(false);
		if (bluetoothGatt != null) {
			callback.isDisConnect.set(true);
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
		}
	}

	/**
	 * Runs on the battery timer thread. For each service whose UUID string has "180f" at
	 * characters 4–7 (the 16-bit short part of a standard UUID string), every characteristic with
	 * "2a19" there gets notifications enabled and a read request.
	 */
	final void internalReadBattery(){
		if (connected.get()) {
			List<BluetoothGattService> serviceList = bluetoothGatt.getServices();
			for (BluetoothGattService bluetoothGattService : serviceList) {
				if (bluetoothGattService.getUuid().toString().substring(4, 8)
						.equals("180f")) {
					List<BluetoothGattCharacteristic> characteristics = bluetoothGattService
							.getCharacteristics();
					for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
						if (bluetoothGattCharacteristic.getUuid().toString()
								.substring(4, 8).equals("2a19")) {
							bluetoothGatt.setCharacteristicNotification(
									bluetoothGattCharacteristic, true);
							bluetoothGatt
									.readCharacteristic(bluetoothGattCharacteristic);
						}
					}
				}

			}
		}

	}

	/**
	 * Only requests the read; the value arrives later through the GATT callback.
	 */
	final void internalReadRssi(){
		if(connected.get()){
			bluetoothGatt.readRemoteRssi();
		}
		
	}

	/**
	 * Same scan as internalReadBattery, matching service "e030" and characteristic "e032" at
	 * characters 4–7.
	 */
	final void internalReadStepAndCal() {
		if (connected.get()) {
			List<BluetoothGattService> serviceList = bluetoothGatt.getServices();
			for (BluetoothGattService bluetoothGattService : serviceList) {
				if (bluetoothGattService.getUuid().toString().substring(4, 8)
						.equals("e030")) {
					List<BluetoothGattCharacteristic> characteristics = bluetoothGattService
							.getCharacteristics();
					for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
						if (bluetoothGattCharacteristic.getUuid().toString()
								.substring(4, 8).equals("e032")) {
							bluetoothGatt.setCharacteristicNotification(
									bluetoothGattCharacteristic, true);
							bluetoothGatt
									.readCharacteristic(bluetoothGattCharacteristic);
						}
					}
				}

			}
		}

	}

	/**
	 * Starts only when the timer or task is missing; calling stop first discards a half-built
	 * pair. The first read comes after 5 s, then every 4*60*1000 = 240000 ms.
	 */
	private void startMonitoringBatteryalue () {
		if(readBatteryTimer == null || readBatteryTask==null){
			stopMonitoringBatteryalue();
			readBatteryTimer = new Timer();
			readBatteryTask = new ReadBatteryTimerTask(this);
			readBatteryTimer.schedule(readBatteryTask, 5000, 4*60*1000);
		}

	}

	private void startMonitoringRssiValue(){
		if(readRssiTimer == null || readRssiTask == null){
			stopMonitoringRssiValue();
			readRssiTimer = new Timer();
			readRssiTask = new ReadRSSITimerTask(this);
			// RSSI is polled first, after 1 s; battery starts at 5 s and step/calorie at 10 s, all
			// with the same 240000 ms period.
			readRssiTimer.schedule(readRssiTask, 1000, 4*60*1000);
		}
	}

	private void startMonitoringSCValue() {
		if (readSCTimer == null || readSCTask == null) {
			stopMonitoringSCValue();
			readSCTimer = new Timer();
			readSCTask = new ReadSCTimerTask(this);
			readSCTimer.schedule(readSCTask, 10000, 4 * 60 * 1000);
		}
	}

	/**
	 * Cancels the timer thread and the task separately; the task's cancel also drops its
	 * DeviceInfo reference, so a run that was already due finds nothing to read.
	 */
	private void stopMonitoringBatteryalue(){
		if (readBatteryTimer != null) {
			readBatteryTimer.cancel();
			readBatteryTimer = null;
		}
		if(readBatteryTask!=null){
			readBatteryTask.cancel();
			readBatteryTask = null;
		}
	}

	private void stopMonitoringRssiValue(){
		if (readRssiTimer != null) {
			readRssiTimer.cancel();
			readRssiTimer = null;
		}
		if(readRssiTask!=null){
			readRssiTask.cancel();
			readRssiTask = null;
		}
	}

	private void stopMonitoringSCValue(){
		if (readSCTimer != null) {
			readSCTimer.cancel();
			readSCTimer = null;
		}
		if(readSCTask!=null){
			readSCTask.cancel();
			readSCTask = null;
		}
	}

	/**
	 * Passing manual=true keeps setStatus from posting its own messages. This method instead
	 * broadcasts the auto-disconnect action and posts one MSG_CONNECT_DISCONNED_DEVICE, with no
	 * obj, after 1 s. device is kept, so a later connect() can use it again.
	 */
	public boolean autoDisConnect(){
		setStatus(DeviceStatus.DISCONNECTED, true);
		stopMonitoringRssiValue();
		// Drops any queued follow-up message, so only the one posted below remains.
		removeReconnectRunable();
		cleanGaat();
		send(mContext, "com.qihoo360.antilostwatch.ACTION_GATT_AUTO_DISCONNECTED",getAddress());
		Message msg = mHandle.obtainMessage(MessageWhat.MSG_CONNECT_DISCONNED_DEVICE);
		mHandle.sendMessageDelayed(msg, 1000);
		return true;
		
	}

	/**
	 * Returns false only when no device is set, and true without acting while already connecting
	 * or connected. Otherwise it replaces pending timeout and follow-up messages with a fresh 10 s
	 * timeout, marks CONNECTING, closes any earlier GATT, and opens a new one with autoConnect
	 * false.
	 */
	public boolean connect() {
		if (device == null) {
			return false;
		}
		if (status == DeviceStatus.CONNECTING || status == DeviceStatus.CONNECTED) {
			return true;
		}
		removeTimeoutRunable();
		removeReconnectRunable();
		if(LogUtil.DEBUG){
			LogUtil.LogD(TAG, "postDelayed " + getAddress());
		}
		mHandle.postDelayed(connectTimeOut, 10000);
		setStatus(DeviceStatus.CONNECTING, false);
		// Must run before callback is replaced, since it flags the old callback.
		cleanGaat();
		callback = new DeviceGattCallback(this);
		bluetoothGatt = device.connectGatt(mContext, false, callback);	
		return true;
	}

	/**
	 * setStatus runs before cleanGaat so connected still reflects the old link; the non-manual
	 * branches use it to choose between the disconnected and connect-failed broadcasts. Clearing
	 * device makes connect() return false until setDevice is called again.
	 */
	public boolean disConnect(boolean manual) {
		setStatus(DeviceStatus.DISCONNECTED, manual);
		stopMonitoringRssiValue();
		stopMonitoringBatteryalue();
		stopMonitoringSCValue();
		device = null;
		// Pending messages are removed while mHandle is still set; then the handler reference is
		// dropped.
		if (manual) {
			removeReconnectRunable();
			removeTimeoutRunable();
			mHandle = null;
		} else if (connected.get()) {
			if(LogUtil.DEBUG){
				LogUtil.LogD(TAG, "ACTION_GATT_DISCONNECTED");
			}
			send(mContext, "com.qihoo360.antilostwatch.ACTION_GATT_DISCONNECTED",getAddress());
		} else {
			if(LogUtil.DEBUG){
				LogUtil.LogD(TAG, "ACTION_GATT_CONNECT_FAILED");
			}
			send(mContext, "com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_FAILED",getAddress());
		}
		cleanGaat();
		return true;
	}

	/**
	 * Stops polling, broadcasts the invalid-device action and closes the link without changing
	 * status or device; DevicesManager.removeInvailedDevice drops the entry afterwards.
	 */
	public boolean disConnectInvailedDevice() {
		stopMonitoringRssiValue();
		stopMonitoringBatteryalue();
		stopMonitoringSCValue();
		if(LogUtil.DEBUG){
			LogUtil.LogD(TAG, "ACTION_GATT_CONNECT_INVAILED_DEVICE");
		}
		send(mContext, "com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_INVAILED_DEVICE",getAddress());
		cleanGaat();
		return true;
	}

	public String getAddress() {
		return address;
	}

	public int getBattery() {
		return battery;
	}

	public BluetoothGatt getBluetoothGatt() {
		return bluetoothGatt;
	}

	public int getCal() {
		return cal;
	}

	public BluetoothDevice getDevice() {
		return device;
	}
	/**
	 * Set at construction and refreshed by each setStep call, so it tells when step data last
	 * arrived.
	 */
	private long lastTime = System.currentTimeMillis();
	public long getLastTime(){
		return lastTime;
	}

	public String getPassword() {
		return password;
	}

	public int getRssi() {
		return rssi;
	}

	public int getStatus() {
		return status;
	}

	public int getStep() {
		return step;
	}

	public int getTryTime() {
		return tryTime;
	}

	/**
	 * The start methods are gated on CONNECTED; setStatus stores CONNECTED before calling these
	 * three so the gate passes.
	 */
	public void readBattery(){
		if(status == DeviceStatus.CONNECTED){
			startMonitoringBatteryalue();
		}
	}

	public void readRssi(){
		if(status == DeviceStatus.CONNECTED){
			startMonitoringRssiValue();
		}
	}
	public void readStepAndCal(){
		if(status == DeviceStatus.CONNECTED){
			startMonitoringSCValue();
		}
	}

	public void removeReconnectRunable(){
		mHandle.removeMessages(MessageWhat.MSG_CONNECT_DISCONNED_DEVICE);
	}

	public void removeTimeoutRunable(){
		mHandle.removeCallbacks(connectTimeOut);
	}

	/**
	 * Every intent from this class goes through here, carrying the address under the
	 * device-address extra.
	 */
	public void send(Context context,String action, String address) {
		Intent intent = new Intent(action);
		intent.putExtra("com.qihoo360.antilostwatch.EXTRA_DEVICE_ADDRESS",
				address);
		context.sendBroadcast(intent);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Clamps out-of-range readings: -3 becomes 5 and 120 becomes 100, while 0 through 100 are
	 * kept.
	 */
	public void setBattery(int battery) {
		if(battery < 0){
			battery = 5;
		}else if(battery > 100){
			battery = 100;
		}
		this.battery = battery;
		if(LogUtil.DEBUG){
			LogUtil.LogD(TAG, "battery = " + battery);
		}
	}

	public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
		this.bluetoothGatt = bluetoothGatt;
	}

	public void setCal(int cal) {
		this.cal = cal;
		if(LogUtil.DEBUG){
			LogUtil.LogD(TAG, "cal = " + cal);
		}
		
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/**
	 * Acts on the pair (old status, new status) before storing the new one at the end; manual
	 * suppresses the follow-up messages. Other transitions, such as to CONNECTING, only store the
	 * value.
	 */
	public void setStatus(int status, boolean manual) {
		if (status == DeviceStatus.CONNECTED) {
			connected.set(true);
			connectedTime = System.currentTimeMillis();
			send(mContext, "com.qihoo360.antilostwatch.ACTION_GATT_CONNECTED",getAddress());
			Message msg = mHandle.obtainMessage(MessageWhat.MSG_CONNECT_SUCCESS);
			msg.obj = getAddress();
			msg.sendToTarget();
			// Stored early because readRssi, readBattery and readStepAndCal start their timers
			// only when status is already CONNECTED.
			this.status = status;
			readRssi();
			readBattery();
			readStepAndCal();
		} else if (this.status == DeviceStatus.CONNECTED && status == DeviceStatus.DISCONNECTED) {
			// a link that drops within 3 seconds of connecting is treated as an invalid device
			if ((System.currentTimeMillis() - connectedTime > 3000) || manual) {
				if(!manual){
					if(LogUtil.DEBUG){
						LogUtil.LogD(TAG, "MSG_CONNECT_DISCONNED_DEVICE");
					}
					Message msg = mHandle.obtainMessage(MessageWhat.MSG_CONNECT_DISCONNED_DEVICE);
					msg.obj = getAddress();
					msg.sendToTarget();
				}
			}else{
				if(LogUtil.DEBUG){
					LogUtil.LogD(TAG, "MSG_CONNECTED_INVAILED_DEVICE");
				}
				Message msg = mHandle.obtainMessage(MessageWhat.MSG_CONNECTED_INVAILED_DEVICE);
				msg.obj = getAddress();
				msg.sendToTarget();
			}
		} else if(this.status == DeviceStatus.DISCONNECTED && status == DeviceStatus.DISCONNECTED){
			if(!manual){
				// The delay grows by 30 s per attempt: tryTime 0 gives 60000 ms, 1 gives 90000 ms
				// and 29 gives 930000 ms. The next call sees 30, resets to 0 and waits 60000 ms
				// again.
				if(tryTime ==30){
					tryTime = 0;
				}
				Message msg1 = mHandle.obtainMessage(MessageWhat.MSG_CONNECT_DISCONNED_DEVICE);
				mHandle.sendMessageDelayed(msg1,60000 + tryTime * 30000);
				tryTime++;
			}
		}else if(this.status == DeviceStatus.CONNECTING && status == DeviceStatus.DISCONNECTED){
			// A failed attempt cancels the connect timeout and any queued follow-up, then posts a
			// new one after a flat 20 s.
			if(!manual){
				this.status = status;
				removeReconnectRunable();
				removeTimeoutRunable();
				Message msg1 = mHandle.obtainMessage(MessageWhat.MSG_CONNECT_DISCONNED_DEVICE);
				mHandle.sendMessageDelayed(msg1,20*1000);
			}
		}
		this.status = status;
	}

	public void setStep(int step) {
		lastTime = System.currentTimeMillis();
		this.step = step;
		if(LogUtil.DEBUG){
			LogUtil.LogD(TAG, "step = " + step);
		}
	}

	public void setTryTime(int tryTime) {
		this.tryTime = tryTime;
	}
	public void stopReadRssi(){
		stopMonitoringRssiValue();
	}

	/**
	 * Holds the DeviceInfo only until cancel(). run in the subclasses and cancel are both
	 * synchronized on the task, so once cancel returns, no run can reach the holder.
	 */
	static abstract class MyTimerTask extends TimerTask {

		protected DeviceInfo mHolder;

		public MyTimerTask (DeviceInfo deviceInfo_) {
			mHolder = deviceInfo_;
		}

		@Override
		public synchronized boolean cancel() {
			mHolder = null;
			return super.cancel();
		}
	}

	static class ReadBatteryTimerTask extends MyTimerTask {

		public ReadBatteryTimerTask(DeviceInfo deviceInfo) {
			super(deviceInfo);
		}

		@Override
		public synchronized void run() {
			if (mHolder != null) {
				mHolder.internalReadBattery();
			}
		}

	}

	static class ReadRSSITimerTask extends MyTimerTask {

		public ReadRSSITimerTask(DeviceInfo deviceInfo) {
			super(deviceInfo);
		}

		@Override
		public synchronized void run() {
			if (mHolder != null) {
				mHolder.internalReadRssi();
			}
		}

	}

	static class ReadSCTimerTask extends MyTimerTask {

		public ReadSCTimerTask(DeviceInfo deviceInfo) {
			super(deviceInfo);
		}

		@Override
		public synchronized void run() {
			if (mHolder != null) {

				mHolder.internalReadStepAndCal();
			}
		}

	}
	
}
