/*
 * Base for push-message detail views that turn a message's location into address text. The
 * constructor starts an AddressLoader whose results pass through a PushResultForwarder into
 * sendResult, which posts them to a PushHandler. The handler then calls the subclass's
 * onAddressLoaded on the thread that built the view. The message's "other" text is parsed into
 * otherInfo before initView runs, so subclasses can read it while building their view. destroy
 * stops the loader and marks the view finished, after which the handler ignores further messages.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.AddressLoader;
import com.qihoo360.antilostwatch.ui.model.AddressRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePushView {

    /**
     * Key/value pairs parsed by parseOther from the message's "other" text; values are stored as
     * strings.
     */
    protected JSONObject otherInfo = new JSONObject();

    protected Context context;

    protected PushMessage message;

    private PushResultForwarder callback;

    protected PushHandler handler;

    protected int mode;

    private MyDBHelper dbHelper = null;

    private AddressLoader locator;

    private boolean finished;

    public User user = null;

    protected View view;

    /**
     * Order matters here. The forwarder and handler must exist before startLocator hands the
     * forwarder to the loader, and parseOther must fill otherInfo before initView reads it.
     * initView runs inside this constructor, before a subclass's own field initializers.
     */
    public BasePushView(Context context, User user, PushMessage message,
            int moudleMode) {
        super();
        this.callback = new PushResultForwarder(this);
        this.finished = false;
        this.context = context;
        this.message = message;
        this.user = user;
        this.handler = new PushHandler(this);
        this.mode = moudleMode;
        startLocator();
        parseOther(otherInfo, message);
        initView();
    }

    /**
     * Posts the loaded request to the handler as message 0, so the address reaches the view on the
     * handler's thread rather than the caller's.
     */
    void sendResult(AddressRequest item) {
        Message msg = handler.obtainMessage();
        msg.obj = item;
        msg.what = 0;
        msg.sendToTarget();
    }

    private void startLocator() {
        this.locator = new AddressLoader(this.context.getApplicationContext());
        this.locator.setListener(this.callback);
        this.locator.start();
    }

    private void stopLocator() {
        if (this.locator != null) {
            this.locator.quit();
            this.locator = null;
        }
    }

    public JSONObject getOtherInfo() {
        return otherInfo;
    }

    protected abstract void onItemData(Object object);

    protected abstract void onAddressLoaded(String address);

    /**
     * Splits the text on commas and each piece at its first "=", so "a=1,b=x=y" gives a="1" and
     * b="x=y". Pieces with no "=" or starting with "=" are skipped, and a later duplicate key
     * overwrites the earlier one.
     */
    protected void parseOther(JSONObject info, PushMessage message) {
        String otherString = null;
        otherString = message.getOther();
        if (!TextUtils.isEmpty(otherString)) {
            String[] others = otherString.split(",");
            int l = others.length;
            if (l > 0) {
                for (int i = 0; i < l; i++) {
                    String keyvalue = others[i];
                    try {
                        int index = keyvalue.indexOf("=");
                        if (index >= 1) {
                            String[] strs = new String[] {
                                    keyvalue.substring(0, index),
                                    keyvalue.substring(index + 1) };
                            if (strs.length > 1) {
                                if (strs[1] != null && strs[1].length() > 0) {
                                    // A placeholder character in a value becomes a comma only
                                    // after the split, so values can carry commas without breaking
                                    // the pairs apart.
                                    strs[1] = strs[1].replaceAll("\u224c", ",");
                                }
                                info.put(strs[0], strs[1]);
                            } else {
                                info.put(strs[0], "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected abstract void initView();

    public View getView() {
        return this.view;
    }

    /**
     * finished is set before the empty message is posted. The handler therefore checks it first
     * and releases this view without reading the message's null payload.
     */
    public void destroy() {
        stopLocator();
        finished = true;
        this.handler.obtainMessage().sendToTarget();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Fetched from OpenHelperManager on first use and cached for later calls.
     */
    protected MyDBHelper getDbHelper() {
        if (null == this.dbHelper) {
            this.dbHelper = OpenHelperManager.getHelper(
                    this.context.getApplicationContext(), MyDBHelper.class);
        }
        return this.dbHelper;
    }

    /**
     * Must run between construction and destroy, because destroy clears the loader.
     */
    protected void requestAddress() {
        locator.submitRequest(new AddressPushItem(this.message));
    }

}
