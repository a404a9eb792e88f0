/*
 * Base for remote-detail views that show a message with a lazily resolved address. Results flow
 * from the AddressLoader through a ResultForwarder into sendResult, which posts them to a
 * DetailHandler. The handler calls onAddressLoaded on the thread that built the view. The
 * constructor starts the loader and parses the message's "other" text before initView, so a
 * subclass can read otherInfo and call requestAddress while building its view.
 */
package com.qihoo360.antilostwatch.ui.view.remotedetail;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.manager.AddressLoader;
import com.qihoo360.antilostwatch.ui.model.AddressRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDetailView {

    protected JSONObject otherInfo = new JSONObject();

    protected AtomicBoolean stopped;

    private boolean finished;

    protected View view;

    protected PushMessage message;

    private ResultForwarder callback;

    protected DetailHandler handler;

    protected Activity activity;

    private MyDBHelper dbHelper = null;

    private AddressLoader locator;

    protected Context context;

    /**
     * context holds only the application context, while the activity is kept separately until a
     * subclass clears it.
     */
    public BaseDetailView(Activity activity, PushMessage message) {
        super();
        this.stopped = new AtomicBoolean(false);
        this.finished = false;
        this.callback = new ResultForwarder(this);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.message = message;
        this.handler = new DetailHandler(this);
        startLocator();
        parseOther();
        initView();
    }

    void sendResult(AddressRequest item) {
        Message msg = handler.obtainMessage();
        msg.obj = item;
        msg.what = 0;
        msg.sendToTarget();
    }

    /**
     * Splits on commas, then each piece on every "=". "k=v" stores v, "k=" or "k" stores "", and
     * "b=x=y" keeps only x. A repeated key overwrites the earlier value.
     */
    private void parseOther() {
        String otherString;
        otherString = message.getOther();
        if (!TextUtils.isEmpty(otherString)) {
            String[] others = otherString.split(",");
            int l = others.length;
            if (l > 0) {
                for (int i = 0; i < l; i++) {
                    String[] strs = others[i].split("=");
                    try {
                        if (strs.length > 1) {
                            this.otherInfo.put(strs[0], strs[1]);
                        } else {
                            this.otherInfo.put(strs[0], "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 启动定位服务
     */
    private void startLocator() {
        this.locator = new AddressLoader(this.context);
        this.locator.setListener(this.callback);
        this.locator.start();
    }

    /**
     * The forwarder is cancelled before the loader quits, so a result arriving while the loader
     * shuts down is not posted to this view.
     */
    private void stopLocator() {
        if (this.callback != null) {
            this.callback.onCancelled();
        }
        if (this.locator != null) {
            this.locator.quit();
            this.locator = null;
        }
    }

    public JSONObject getOtherInfo() {
        return otherInfo;
    }

    protected abstract void onAddressLoaded(String address);

    protected abstract void initView();

    public View getView() {
        return this.view;
    }

    /**
     * Setting finished before posting the empty message makes the handler drop its owner on
     * receipt instead of dispatching the message.
     */
    public void destroy() {
        stopLocator();
        this.finished = true;
        this.handler.obtainMessage().sendToTarget();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Must run while the loader is live, between construction and destroy.
     */
    protected void requestAddress() {
        locator.submitRequest(new AddressDetailItem(this.message));
    }

}
