/*
 * Runs the reconnect loop for disconnected BLE devices on a worker looper. Each step arrives as a
 * Message with an integer code, and MyHandler passes it to handleMessage on that thread. A scan
 * posts each address it finds back as a message; when the address matches a device on the
 * DevicesManager disconnected list, the scan stops and that device connects, and otherwise a
 * delayed message ends the scan. The picked device is set and cleared only inside handleMessage.
 * quit flags the thread, detaches the scan callback and posts a message so that MyHandler runs
 * clean.
 */
package com.qihoo360.antilostwatch.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectHandlerThread extends HandlerThread  {
    private static final String TAG = "ConnectHandlerThread";
    
    private static final String THREAD_NAME = "antilostwatch_connect_handlerthread";
    private AtomicBoolean mIsQuit = new AtomicBoolean(false);
    
    /**
     * The disconnected device picked from a scan result and now connecting. Null means the next
     * matching scan result may be taken.
     */
    private DeviceInfo mCurrentConnectDeviceinfo;
    
    private HandlerThread mHandlerThread = null;
    private MyHandler mHandler = null;
    private DevicesManager mDevicesManager = null;
    AtomicBoolean isScan=new AtomicBoolean(false) ;
    BluetoothAdapter mBluetoothAdapter;
    MyScanCallback scanCallback=new MyScanCallback((this));
    public ConnectHandlerThread(Context context,DevicesManager manager) {
        super(THREAD_NAME);
        mHandlerThread=new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mHandler=new MyHandler(mHandlerThread.getLooper(),this);
        mBluetoothAdapter=BluetoothServiceHelper.getBluetoothAdapter(context.getApplicationContext());
        mDevicesManager=manager;
    }

    /**
     * Runs on the worker looper once quit is flagged. It stops the scan, removes every device with
     * true and drops the manager; MyHandler then stops calling handleMessage.
     */
    final void clean(){
        scanCallback.quit();
        mBluetoothAdapter.stopLeScan(scanCallback);
        mDevicesManager.removeAllDevices(true);
        mDevicesManager=null;
    }
    
    
   
    /**
     * Cases 3 and 4 skip a null or empty address; cases 6, 7 and 9 pass it to the manager as it
     * is.
     */
    private String getAddress(Message msg){
        
        if(msg.obj instanceof String){
            return (String)msg.obj;
        }
        return null;
    }
    
    
    final void handleMessage( Message msg) {
        int what=msg.what;
        String address=getAddress(msg);
        
        // With the adapter off, every code takes this path: all devices are removed with false,
        // and no scan or connect follows.
        if(!mBluetoothAdapter.isEnabled()){
            mDevicesManager.removeAllDevices(false);
            return ;
        }
        
        switch (what) {
       
        // Code 0: clear the pick and queue code 1 to scan again, unless the adapter reports
        // discovery in progress.
        case 0:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_CONNECT_DISCONNED_DEVICE");
            }
           
             mCurrentConnectDeviceinfo=null;
           //开始一次新的扫描
            if(!mBluetoothAdapter.isDiscovering()){
                ObtainMessage(1).sendToTarget();
            }
            break;
            
        case 1:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_START_SCAN");
            }
            
            mCurrentConnectDeviceinfo=null;
            startScanDevice();
            break;
            
        // Code 2: resolve the picked address to a BluetoothDevice through the adapter and start
        // connecting it.
        case 2:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_CONNECT_NEXT");
            }
            if(mCurrentConnectDeviceinfo!=null){
                BluetoothDevice device= mBluetoothAdapter.getRemoteDevice(mCurrentConnectDeviceinfo.getAddress());
                mCurrentConnectDeviceinfo.setDevice(device);
                mCurrentConnectDeviceinfo.connect();
            }
            break;
            
        case 3:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_CONNECT_SUCCESS");
            }
            
            // Code 3: a success for the picked address clears it and starts a new scan while the
            // disconnected list is non-empty. A success for any other address only clears the
            // pick.
            if(!TextUtils.isEmpty(address)){
                
                if(mCurrentConnectDeviceinfo!=null&&address.equals(mCurrentConnectDeviceinfo.getAddress())){
                     mCurrentConnectDeviceinfo=null;
                     if(mDevicesManager.getDisconnectedDeviceList().size()>0){
                         ObtainMessage(1).sendToTarget();
                     }else{
                         if(LogUtil.DEBUG){
                             LogUtil.LogD(TAG, "MSG_CONNECT_SUCCESS STOP");
                         }
                     }
                }else{
                    mCurrentConnectDeviceinfo=null;
                }
            }
            
            break;
            
        case 4:
            // a scanned device may be one of the disconnected devices
            if (!TextUtils.isEmpty(address) && mCurrentConnectDeviceinfo == null) {
                List<DeviceInfo> connectList=mDevicesManager.getDisconnectedDeviceList();
                for(int i=0;i<connectList.size();i++){
                    if(connectList.get(i).getAddress().equals(address)){
                        // Stopping the scan also cancels the pending code 5 timeout, which would
                        // otherwise clear this pick and disconnect the listed devices.
                        mCurrentConnectDeviceinfo=connectList.get(i);
                        //马上停到
                        stopScanDevice();
                        break;
                    }
                }
                
               if(mCurrentConnectDeviceinfo!=null){
                   ObtainMessage(2).sendToTarget();
               }
               
            }
           
            break;
        // Code 5 is posted SCAN_TIMEOUT after a scan starts: the scan ends and every device still
        // on the disconnected list gets disConnect(false).
        case 5:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_STOP_SCAN");
            }
            stopScanDevice();
            mCurrentConnectDeviceinfo=null;
            List<DeviceInfo> disconnectList=mDevicesManager.getDisconnectedDeviceList();
            for(DeviceInfo info:disconnectList){
                info.disConnect(false);
            }
            break;
            
        // Codes 6 and 7 remove one device by address, passing false and true respectively. Code 8
        // removes all devices with true, and code 9 hands the address to removeInvailedDevice.
        case 6:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_REMOVE_DEVICE");
            }
            
            mCurrentConnectDeviceinfo=null;
            mDevicesManager.removeDevice(address,false);
            break;
        case 7:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_REMOVE_DEVICE");
            }
            
            mCurrentConnectDeviceinfo=null;
            mDevicesManager.removeDevice(address,true);
            break;
            
        
        case 8:
            if(LogUtil.DEBUG){
                LogUtil.LogD(TAG, "MSG_REMOVE_ALL_DEVICES");
            }
            
            mCurrentConnectDeviceinfo=null;
            mDevicesManager.removeAllDevices(true);
            break;
            
       case 9:
           if(LogUtil.DEBUG){
               LogUtil.LogD(TAG, "MSG_CONNECTED_INVAILED_DEVICE");
           }
           mCurrentConnectDeviceinfo=null;
           mDevicesManager.removeInvailedDevice(address);
           break;
       // Code 10: reset the manager's retry counts, then scan again the same way code 0 does.
       case 10:
           if(LogUtil.DEBUG){
               LogUtil.LogD(TAG, "MSG_RESET_TETRY_TIME");
           }
           mCurrentConnectDeviceinfo=null;
           mDevicesManager.resetTryTimes();
           //开始一次新的扫描
           if(!mBluetoothAdapter.isDiscovering()){
               ObtainMessage(1).sendToTarget();
           }
           break;
           
       default:
            break;
        }
        
    }
    
    /**
     * Runs on the scan callback's thread and changes no state. It only posts the address as code
     * 4, so matching runs on the worker looper.
     */
    final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){
        
        if(LogUtil.DEBUG){
            LogUtil.LogD(TAG, "onLeScan");
        }
        ObtainMessage(4, device.getAddress()).sendToTarget();
    }

    public Message ObtainMessage(int what){
        Message msg= mHandler.obtainMessage();
        msg.what=what;
        return msg;
    }
    public Message ObtainMessage(int what,String address){
        Message msg= mHandler.obtainMessage();
        msg.what=what;
        msg.obj=address;
        return msg;
    }
    /**
     * Code -1 matches no case. When MyHandler receives it with the quit flag set, it calls clean
     * instead.
     */
    public Message ObtainQuitMessage(){
        Message msg= mHandler.obtainMessage();
        msg.what=-1;
        return msg;
    }
    public Handler getHandler(){
        return mHandler;
    }
    
    public boolean isQuit(){
        return mIsQuit.get();
    }
    @Override
    public boolean quit() {
        // The flag must be set before scanCallback.quit, which only detaches itself when isQuit is
        // already true.
        mIsQuit.set(true);
        scanCallback.quit();
        ObtainQuitMessage().sendToTarget();
        return super.quit();
    }
    
  public void sendMessage(Message msg){
      mHandler.sendMessage(msg);
  }

   
   /**
    * If the adapter reports discovery in progress, the callback's scan is stopped first. After the
    * new scan starts, code 5 is posted 5 000 ms ahead to end it.
    */
   public void  startScanDevice(){
       isScan.set(true);
       if(mBluetoothAdapter.isDiscovering()){
           mBluetoothAdapter.stopLeScan(scanCallback);
       }
       if(LogUtil.DEBUG){
           LogUtil.LogD(TAG, "startScanDevice");
       }
       mBluetoothAdapter.startLeScan(scanCallback);
       Message msg=ObtainMessage(5);
       mHandler.sendMessageDelayed(msg, BluetoothServiceHelper.SCAN_TIMEOUT);
   }
   
   /**
    * Also removes any pending code 5, so the timeout posted by startScanDevice does not fire.
    */
   public void stopScanDevice(){
       mBluetoothAdapter.stopLeScan(scanCallback);
       mHandler.removeMessages(5);
   }
  
    
}
