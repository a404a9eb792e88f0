/*
 * A Find-tab H5 page that clears the stored "find has new" flag when the shared QidObservable
 * notifies it. It subscribes in onCreate and unsubscribes in onDestroy, so the singleton holds the
 * activity only while it exists.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.os.Bundle;

import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.activity.web.FindH5WebActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * “发现”Tab的My H5页面
 */
public class MyH5WebActivity extends FindH5WebActivity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QidObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QidObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable obj, Object msg) {
        // Notifications from any other Observable are ignored.
        if (obj instanceof QidObservable) {
            SettingsStore.getInstance(activity).setFindHasNewGreat(false);
        }
    }
}
