/*
 * Forwards LE scan results to ConnectHandlerThread until the thread has quit. Both methods are
 * synchronized, so once quit clears the reference, no further result is forwarded.
 */
package com.qihoo360.antilostwatch.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class MyScanCallback implements BluetoothAdapter.LeScanCallback{
    public ConnectHandlerThread mThread;
  
    public MyScanCallback(ConnectHandlerThread connectThread){
        mThread=connectThread;
    }
   
    @Override
    public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if(mThread!=null){
            mThread.onLeScan(device, rssi, scanRecord);
        }
    }

    /**
     * Clears the reference only when the thread is already flagged as quit; called earlier, it
     * does nothing.
     */
    public synchronized void quit() {
        if(mThread!=null&&mThread.isQuit()){
            mThread=null;
        }
        
    }
}
