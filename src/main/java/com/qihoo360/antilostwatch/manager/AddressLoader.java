/*
 * Turns latitude/longitude pairs into address text on its own background looper thread, stores
 * that text in the PushMessage or Timeline record a request carries, and then informs the
 * listener. Requests submitted before the looper exists wait in pendingRequests under handlerLock,
 * and onLooperPrepared flushes them. Later requests go straight to the handler as message 1. quit
 * drops queued messages, sets stopRequested, blocks on finishLock while a database write is in
 * flight, and then releases the ORMLite helper. setListener must be called before any request
 * runs, because results reach the listener without a null check.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.Timeline;
import com.qihoo360.antilostwatch.ui.model.AddressRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AddressLoader extends HandlerThread implements Handler.Callback {
    private final Object handlerLock = new Object();    //同步handler的创建
    private final Object finishLock = new Object();     //同步等待operation完成
    /**
     * 退出时设置stopRequested为true
     */
    protected AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * 更新数据库前updating设置为true，signalUpdateDone()时设置为false
     */
    protected AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Holds requests submitted while handler is still null; every read and write happens under
     * handlerLock.
     */
    private final ArrayList pendingRequests = new ArrayList();
    private final Context appContext;
    private MyDBHelper dbHelper;
    private AddressLoadListener listener;
    private GeocodeSearch geocodeSearch;
    /**
     * Created once, on the loader thread, in onLooperPrepared, and null until then. This is why
     * submitRequest and cancelPending check it again inside the lock.
     */
    public Handler handler;

    public AddressLoader(Context context) {
        super("antilostwatch.AddressLoader");
        this.appContext = context.getApplicationContext();
        geocodeSearch = new GeocodeSearch(appContext);
        // Acquires the database helper up front. It is given back only through releaseDbHelper,
        // which quit calls.
        getDbHelper();
    }

    /**
     * 通过handler发送addressRequest
     *
     * @param what           消息类型
     * @param addressRequest 地址请求
     */
    private void sendRequestMessage(int what, AddressRequest addressRequest) {
        // Needs a non-null handler; both callers check for one before calling.
        Message message = handler.obtainMessage();
        message.obj = addressRequest;
        message.what = what;
        message.sendToTarget();
    }

    /**
     * 处理请求
     *
     * @param addressRequest 地址请求
     */
    private void handleRequest(AddressRequest addressRequest) {
        //解析地址
        resolveAddress(addressRequest);
    }

    /**
     * 解析地址
     *
     * @param addressRequest 地址请求
     */
    private void resolveAddress(AddressRequest addressRequest) {
        //由经纬度获取地址
        if (CommonUtils.isNetworkAvailable(appContext)) {
            // The AMap point takes latitude first, so getValue() fills the latitude slot and
            // getWeight() the longitude. 200 is the search radius in metres.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(addressRequest.getValue(), addressRequest.getWeight()), 200, "autonavi");
            RegeocodeAddress regeocodeAddress;
            try {
                // A blocking network call, made here on the loader thread rather than the caller's
                // thread.
                regeocodeAddress = geocodeSearch.getFromLocation(query);
                if (regeocodeAddress != null) {
                    // The label is the district followed directly by the first road name, with no
                    // separator. District "D" and road "R" give "DR"; if both are missing the
                    // label is "", which counts as a failure below.
                    StringBuilder sb = new StringBuilder();
                    if (regeocodeAddress.getDistrict() != null) {
                        sb.append(regeocodeAddress.getDistrict());
                    }
                    if (regeocodeAddress.getRoads() != null && regeocodeAddress.getRoads().size() > 0) {
                        sb.append(regeocodeAddress.getRoads().get(0).getName());
                    }
                    addressRequest.setLabel(sb.toString());
                }
            } catch (AMapException e) {
                // A geocoding error, like having no network, leaves the label as it was, so the
                // record is usually marked loadFailed.
                e.printStackTrace();
            }
        }
        // Checked after the slow lookup, so a quit that arrives during it skips the database write
        // and gets onCancelled instead of a result.
        if (stopRequested.get()) {
            //取消了
            listener.onCancelled();
            signalUpdateDone();
        } else {
            //解析地址完成
            if (addressRequest.getData() instanceof PushMessage) {
                PushMessage pushMessage = (PushMessage) addressRequest.getData();
                if (!TextUtils.isEmpty(addressRequest.getLabel())) {
                    //内容不为空时更新数据库
                    updating.set(true);
                    pushMessage.setAddress(addressRequest.getLabel());
                    getDbHelper().getPushMessageDao().update(pushMessage);
                    signalUpdateDone();
                } else {
                    //内容为空时设置loadFailed为ture
                    pushMessage.setLoadFailed(true);
                }
            } else if (addressRequest.getData() instanceof Timeline) {
                Timeline timeline = (Timeline) addressRequest.getData();
                if (!TextUtils.isEmpty(addressRequest.getLabel())) {
                    updating.set(true);
                    timeline.setAddress(addressRequest.getLabel());
                    getDbHelper().getTimelineDao().update(timeline);
                    signalUpdateDone();
                } else {
                    timeline.setLoadFailed(true);
                }
            }
            // Called for success and for failure alike, and also when the data is neither type and
            // nothing was updated.
            listener.onAddressLoaded(addressRequest);
        }
    }

    /**
     * 取消执行请求
     */
    public void cancelPending() {
        // Lock-free fast path once the handler exists; the locked branch covers the window while
        // onLooperPrepared may be creating it.
        if (handler != null) {
            // Removes only queued what=1 messages; a request already inside handleMessage runs to
            // completion.
            handler.removeMessages(1);
        } else {
            synchronized (handlerLock) {
                if (handler != null) {
                    handler.removeMessages(1);
                } else {
                    pendingRequests.clear();
                }
            }
        }
    }

    public void setListener(AddressLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 加入到请求队列
     *
     * @param addressRequest 地址请求
     */
    public void submitRequest(AddressRequest addressRequest) {
        // The same double check as cancelPending, so a request cannot be lost between the buffer
        // flush and handler creation.
        if (handler != null) {
            sendRequestMessage(1, addressRequest);
        } else {
            synchronized (handlerLock) {
                if (handler == null) {
                    pendingRequests.add(addressRequest);
                } else {
                    sendRequestMessage(1, addressRequest);
                }
            }
        }
    }

    /**
     * Lazy, so a helper released by releaseDbHelper is acquired again on the next use. The null
     * check keeps each loader to one acquire, matched by one release.
     */
    protected MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(appContext.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    protected void releaseDbHelper() {
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * notify wakes the single thread that can be waiting here, the one in quit.
     */
    protected void signalUpdateDone() {
        synchronized (finishLock) {
            updating.set(false);
            finishLock.notify();
        }
    }

    /**
     * This waits only if an update is in flight when called. The flag is checked and cleared under
     * finishLock, so a notify cannot slip in before wait() is entered. An interrupt simply ends the wait.
     */
    protected void waitForUpdate() {
        // Set before the lock, so a request that has not yet reached its stop check will not begin
        // a write.
        stopRequested.set(true);
        synchronized (finishLock) {
            if (updating.get()) {
                try {
                    ServerApi.cancelAll();
                    while (updating.get()) {
                        finishLock.wait();
                    }
                } catch (final InterruptedException ex) {

                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the switch, so every message sent here must carry an AddressRequest
        // in obj.
        final AddressRequest addressRequest = (AddressRequest) msg.obj;
        switch (msg.what) {
            case 1:
                handleRequest(addressRequest);
                break;
        }
        // Returning true tells Handler the message was handled.
        return true;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (handlerLock) {
            if (handler == null) {
                // Built on this thread's looper with this object as callback, so handleMessage,
                // geocoding and database writes all run on the loader thread.
                handler = new Handler(getLooper(), this);
                if (pendingRequests != null && pendingRequests.size() > 0) {
                    for (Object pendingRequest : pendingRequests) {
                        // Buffered requests are sent in the order they were submitted, before any
                        // later submitRequest can bypass the buffer.
                        sendRequestMessage(1, (AddressRequest) pendingRequest);
                    }
                    pendingRequests.clear();
                }
            }
        }

    }

    @Override
    public boolean quit() {
        // Order matters: queued work is dropped first, then the loader waits for an in-flight
        // write, and only then is the database helper released, so it is not closed under an
        // update.
        cancelPending();
        stopRequested.set(true);
        waitForUpdate();
        releaseDbHelper();
        return super.quit();
    }
}
