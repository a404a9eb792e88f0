/*
 * Passes each worker-looper message to ConnectHandlerThread.handleMessage. The first message after
 * quit runs clean instead and drops the thread, so every later message is ignored.
 */
package com.qihoo360.antilostwatch.blelib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MyHandler extends Handler{
    private ConnectHandlerThread mThread=null;
    MyHandler(Looper looper,ConnectHandlerThread thread){
        super(looper);
        mThread=thread;
    }
    @Override
    public void handleMessage(Message msg) {
        
        if(mThread!=null){
            if(mThread.isQuit()){
                mThread.clean();
                mThread=null;
            }else{
                mThread.handleMessage(msg);
            }
        }
    }
}
