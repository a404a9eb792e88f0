/*
 * Handles GATT events for one DeviceInfo link. On connect it waits three seconds, then requests
 * the RSSI and service discovery; the first successful RSSI read marks the device CONNECTED, and a
 * disconnect marks it DISCONNECTED and cancels its runnables. Discovery queues notification setup,
 * reads and a password write, and each completion starts the next queued operation. Incoming
 * values become battery, steps and calories on the DeviceInfo.
 */
package com.qihoo360.antilostwatch.blelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceGattCallback extends BluetoothGattCallback {
    private static final String TAG = "DeviceGattCallback";
    
    /**
     * Nothing here sets it. When it is true, connection, RSSI, discovery, change and read events
     * are ignored, but write completions still advance the queue.
     */
    public  AtomicBoolean isDisConnect=new AtomicBoolean(false);
    private  DeviceInfo info;
    /**
     * GATT takes one read or write at a time: discovery queues them here, and each one's callback
     * starts the next; one the GATT refuses is passed over.
     */
    private final LinkedList<Operation> operations = new LinkedList<Operation>();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public  DeviceGattCallback(DeviceInfo info){
        this.info=info;
  }

    /** One GATT read or write; false when the GATT refuses it. */
    private interface Operation {
        boolean start();
    }

    private void queue(Operation operation) {
        synchronized (operations) {
            operations.add(operation);
        }
    }

    /**
     * Polls until one operation is accepted or the queue is empty, so a refused request does not
     * stall the chain. The lock is held only around the poll, not while start calls the GATT.
     */
    private void nextOperation() {
        Operation operation;
        do {
            synchronized (operations) {
                operation = operations.poll();
            }
        } while (operation != null && !operation.start());
    }

    private void read(final BluetoothGattCharacteristic cha) {
        queue(new Operation() {
            public boolean start() {
                return info.getBluetoothGatt().readCharacteristic(cha);
            }
        });
    }

    private void write(final BluetoothGattCharacteristic cha) {
        queue(new Operation() {
            public boolean start() {
                return info.getBluetoothGatt().writeCharacteristic(cha);
            }
        });
    }

    /**
     * Notifications are sent only once the device's client configuration descriptor says so.
     */
    private void enableNotification(BluetoothGattCharacteristic cha) {
        // Local notification delivery switches on at once. The descriptor write is queued, and it
        // is skipped when the characteristic has no such descriptor.
        info.getBluetoothGatt().setCharacteristicNotification(cha, true);
        final BluetoothGattDescriptor config = cha.getDescriptor(CLIENT_CONFIG);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            queue(new Operation() {
                public boolean start() {
                    return info.getBluetoothGatt().writeDescriptor(config);
                }
            });
        }
    }
    
    
    public void didDiscoverCharacteristicsForService(BluetoothGattService service) {
        // Characters 4 to 8 of the UUID string are the short id:
        // 0000180f-0000-1000-8000-00805f9b34fb gives 180f.
        String  uuidString= service.getUuid().toString().substring(4, 8);
        
        // For 1892 and 180f the descriptor write is queued ahead of the read, so the read starts
        // only after that write's callback.
        if(uuidString.equals("1892")){
            
          for(BluetoothGattCharacteristic cha:service.getCharacteristics()){
              String characUUID = cha.getUuid().toString().substring(4,8);
              
              if (characUUID.equals("2a91")) {  
                  enableNotification(cha);
                  read(cha);
                  
              }
          }
        }else if(uuidString.equals("180f")){
            for(BluetoothGattCharacteristic cha:service.getCharacteristics()){
                String characUUID = cha.getUuid().toString().substring(4,8);
                
                if (characUUID.equals("2a19")) {  
                    enableNotification(cha);
                    read(cha);
                }
            }
            
        }else if(uuidString.equals("e030")){
            for(BluetoothGattCharacteristic cha:service.getCharacteristics()){
                String characUUID = cha.getUuid().toString().substring(4,8);
               
                 
                if(characUUID.equals("e031")){
                    // The password is encoded with the platform default charset. This write and
                    // the e032 descriptor write run in the order the characteristics are listed.
                    cha.setValue(info.getPassword().getBytes());
                    write(cha);
                }
              
                if(characUUID.equals("e032")){
                    enableNotification(cha);
                }
            }
        }
    }
    
    public void didDiscoverServices() {
        // Only the three matched services are handled. The queue is filled first and then started
        // once; later operations are chained from the callbacks.
        for(BluetoothGattService mService:info.getBluetoothGatt().getServices()){
            String uuidString= mService.getUuid().toString().substring(4, 8);
            if(uuidString.equals("1892")){
                didDiscoverCharacteristicsForService(mService);
            }else if(uuidString.equals("180f")){
               didDiscoverCharacteristicsForService(mService);
            }else if(uuidString.equals("e030")){
               didDiscoverCharacteristicsForService(mService);
            }
           
        }
        nextOperation();
    }
    
    public void didUpdateValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        String characUUID = characteristic.getUuid().toString().substring(4,8);
       
        if(characUUID.equals("2a91")){
        }else{
            
            if(characUUID.equals("2a19")){
                // Battery is the first byte read unsigned, so 0xFF gives 255, not -1. An empty
                // value is ignored.
                if(data==null||data.length<1){
                    return;
                }
                int battery=data[0]&0xff;
                info.setBattery(battery);
                
            }else if(characUUID.equals("e032")) {
                // Byte 0 is skipped. Bytes 1 to 4 are steps and bytes 5 to 8 are calories, both
                // big-endian: 00 00 01 2C gives 300. A leading byte of 0x80 or more makes the int
                // negative.
                if(data==null||data.length<9){
                    return;
                }
                int steps=((data[1]&0xff)<<24)+((data[2]&0xff)<<16)+((data[3]&0xff)<<8)+(data[4]&0xff);
                int cal=((data[5]&0xff)<<24)+((data[6]&0xff)<<16)+((data[7]&0xff)<<8)+(data[8]&0xff);
                info.setStep(steps);
                info.setCal(cal);
        }
      }

    }
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic){
        // Notifications are parsed at once and do not touch the operation queue.
        if(!isDisConnect.get()){
            didUpdateValueForCharacteristic(characteristic);
        }
    }
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status){
        // A failed read is not parsed but still starts the next operation. Once isDisConnect is
        // set, the queue stops advancing here.
        if(!isDisConnect.get()){
            if(status==BluetoothGatt.GATT_SUCCESS){
                didUpdateValueForCharacteristic(characteristic);
            }
            nextOperation();
        }
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status){
       // Advances the queue whatever the status and regardless of isDisConnect.
       super.onCharacteristicWrite(gatt, characteristic, status);
       nextOperation();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        nextOperation();
    }
    
    
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt,int status,int newState){
        
        // The callback thread sleeps three seconds before requesting the RSSI read and discovery.
        // CONNECTED is set in onReadRemoteRssi, not here.
        if(!isDisConnect.get()){
            if(newState==BluetoothGatt.STATE_CONNECTED){
                try {
                    Thread.sleep(1000*3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                info.getBluetoothGatt().readRemoteRssi();
                info.getBluetoothGatt().discoverServices();
                if(LogUtil.DEBUG){
                    LogUtil.LogD(TAG, "onConnectionStateChange STATE_CONNECTED");
                }
                
            }else if(newState==BluetoothGatt.STATE_DISCONNECTED){
                // RSSI polling and the timeout and reconnect runnables are cancelled before the
                // status turns DISCONNECTED.
                info.stopReadRssi();
                info.removeTimeoutRunable();
                info.removeReconnectRunable();
                
                info.setStatus(DeviceStatus.DISCONNECTED, false);
                if(LogUtil.DEBUG){
                    LogUtil.LogD(TAG, "onConnectionStateChange DISCONNECTED");
                }
                
                
            }
        }
        
    }
    
    @Override
    public void onReadRemoteRssi (BluetoothGatt gatt,int rssi,int status){
       
       if(!isDisConnect.get()){
           if(status==BluetoothGatt.GATT_SUCCESS){
               // The first successful RSSI read after a connect promotes the device to CONNECTED
               // and cancels its timeout and reconnect runnables. Later reads only update the
               // RSSI.
               if(info.getStatus()!=DeviceStatus.CONNECTED){
                   info.removeTimeoutRunable();
                   info.removeReconnectRunable();
                   info.setStatus(DeviceStatus.CONNECTED, false);
                   
                   if(LogUtil.DEBUG){
                       LogUtil.LogD(TAG, "onReadRemoteRssi CONNECTED");
                   }
                   
               }
               info.setRssi(rssi);
               
               if(LogUtil.DEBUG){
                   LogUtil.LogD(TAG, "onReadRemoteRssi rssi "+rssi);
               }
               
           }
       }
   
    }
    
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt,int status){
        if(!isDisConnect.get()){
            // Nothing is queued when discovery fails.
            if(status==BluetoothGatt.GATT_SUCCESS){
                didDiscoverServices();
            }
        } 
    }


    
}
